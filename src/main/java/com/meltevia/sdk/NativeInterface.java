/*
 * Lists the calls the native game makes into Java through the object that
 * SDKJNI.getNativeInterface returns. They cover config, init, login, payment, account binding,
 * social features and several screens.
 */
package com.meltevia.sdk;

/**
 * 原生游戏调用的Java接口（由游戏Activity实现，见 SDKJNI.getNativeInterface）
 */
public interface NativeInterface {

    /**
     * The only call here that returns a value to the native side.
     */
    String doGetConfigData();

    void doInitSDK();

    void doAutoLogin();

    void doShowLogin(int channelId);

    void doPay(String orderNo, String extra);

    void submitExtraData(int type, String extra);

    void doSetFloatVisible(boolean visible);

    void openPersonalCenter(String data);

    void openSound();

    void bindAccount(String data);

    void unBindAccount(String data);

    void updateAccSuccess();

    void socialPlugin(String data);

    void backPressed();

    void gameEvent(int action, String param1, String param2);

    void openCustomerService(String data);

    void openEvaluationSystem(String data);

    void openAchievementSystem(String data);
}
