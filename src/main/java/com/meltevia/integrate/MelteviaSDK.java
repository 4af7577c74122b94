/*
 * Most feature calls follow one pattern: store the game's callback in a static SDKHelper slot,
 * then make the matching PocketSDK call, so a result reported through SDKHelper finds its callback
 * already in place. Each slot holds one callback, so a second call of the same kind replaces the
 * first listener. initSDK is the only method here that records the game activity in SdkManager,
 * and setFloatVisible depends on that. The lifecycle methods take no activity, so the game must
 * call each one from the matching callback of its own activity.
 */
package com.meltevia.integrate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.GameSubmitDataCallBack;
import com.meltevia.integrate.callback.OpenAchievementSystemCallback;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.OpenEvaluationSystemCallback;
import com.meltevia.integrate.callback.OpenPersonalCenterCallback;
import com.meltevia.integrate.callback.SDKSwitchCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.UnBindAccCallback;
import com.meltevia.integrate.core.SdkManager;
import com.meltevia.integrate.helper.SDKHelper;
import com.meltevia.integrate.lifecycle.ActivityLifecycleManager;
import com.meltevia.integrate.sdk.PocketSDK;

/**
 * 游戏调用入口：回调保存在 SDKHelper，功能交给渠道（PocketSDK），生命周期交给 ActivityLifecycleManager
 */
public class MelteviaSDK {

    /**
     * The activity argument is not used; the result is the shared SdkManager config, which stays
     * empty if the asset failed to load.
     */
    public static SDKConfigData getConfigData(Activity activity) {
        return SdkManager.getInstance().getSdkConfigData();
    }

    /**
     * 渠道初始化（权限 -> 平台init），成功后 SDKHelper.initSuccess 做中心服初始化
     */
    public static void initSDK(Activity activity, GameInitCallBack callBack) {
        // Callback and activity are stored before the channel call, because SDKHelper.initSuccess
        // needs both to run SdkInitHelper.init, and a result reported during the call would
        // otherwise find nothing stored.
        SDKHelper.setInitCallBack(activity, callBack);
        // Records the activity that setFloatVisible later hands to the channel.
        SdkManager.getInstance().setContext(activity);
        PocketSDK.getInstance().initSDK(activity, SdkManager.getInstance().getSdkConfigData());
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        // Only stores the listener; nothing is sent to the channel, and the activity is unused.
        SDKHelper.setSwitchCallBack(callBack);
    }

    public static void autoLogin(Activity activity, GameLoginCallBack callBack) {
        SDKHelper.setLoginCallBack(callBack);
        PocketSDK.getInstance().autoLogin(activity);
    }

    public static void showLogin(Activity activity, int channelId, GameLoginCallBack callBack) {
        SDKHelper.setLoginCallBack(callBack);
        PocketSDK.getInstance().showLogin(activity, channelId);
    }

    public static void pay(Activity activity, PayParams params, GamePayCallBack callBack) {
        // Replaces any earlier pay listener, so with two payments in flight both results reach the
        // listener set last.
        SDKHelper.setPayCallBack(callBack);
        PocketSDK.getInstance().pay(activity, params);
    }

    /** 渠道接收数据后即回调 submitDataSuccess */
    public static void submitExtraData(Activity activity, SubmitExtraDataParams params, GameSubmitDataCallBack callBack) {
        PocketSDK.getInstance().submitExtraData(activity, params);
        // A null callback is allowed; when one is given, submitDataSuccess runs synchronously
        // right after the channel call, on the caller's thread.
        if (callBack != null) {
            callBack.submitDataSuccess();
        }
    }

    public static void bindAccount(Activity activity, int type, BindAccCallBack callBack) {
        SDKHelper.setBindAccCallBack(callBack);
        PocketSDK.getInstance().bindAccount(activity, type);
    }

    public static void unBindAccount(Activity activity, int type, UnBindAccCallback callBack) {
        SDKHelper.setUnBindAccCallback(callBack);
        PocketSDK.getInstance().unBindAccount(activity, type);
    }

    public static void updateAccSuccess() {
        PocketSDK.getInstance().updateAccSuccess();
    }

    public static void socialPlugin(Activity activity, SocialParams params, SocialCallBack callBack) {
        SDKHelper.setSocialCallBack(callBack);
        PocketSDK.getInstance().socialPlugin(activity, params);
    }

    public static void gameEvent(Activity activity, SubmitExtraDataParams params, String exInfo) {
        // Like updateAccSuccess, nothing is reported back to the game; exInfo goes to the channel
        // as given.
        PocketSDK.getInstance().gameEvent(activity, params, exInfo);
    }

    public static void openPersonalCenter(Activity activity, String data, OpenPersonalCenterCallback callBack) {
        SDKHelper.setOpenPersonalCenterCallback(callBack);
        PocketSDK.getInstance().openPersonalCenter(activity, data);
    }

    public static void openCustomerService(Activity activity, CustomerServiceParam param, OpenCustomerServiceCallback callBack) {
        SDKHelper.setOpenCustomerServiceCallback(callBack);
        PocketSDK.getInstance().openCustomerService(activity, param);
    }

    public static void openEvaluationSystem(Activity activity, String data, OpenEvaluationSystemCallback callBack) {
        SDKHelper.setOpenEvaluationSystemCallback(callBack);
        PocketSDK.getInstance().openEvaluationSystem(activity, data);
    }

    public static void openAchievementSystem(Activity activity, AchievementParams params, OpenAchievementSystemCallback callBack) {
        SDKHelper.setOpenAchievementSystemCallback(callBack);
        PocketSDK.getInstance().openAchievementSystem(activity, params);
    }

    /** 使用 initSDK 时传入的Activity */
    public static void setFloatVisible(boolean visible) {
        // Before initSDK has run, SdkManager's context is null, and null is what the channel
        // receives.
        PocketSDK.getInstance().setFloatVisible(SdkManager.getInstance().getContext(), visible);
    }

    public static void backPressed(BackPressedCallBack callBack) {
        // The callback is stored before dispatch so a code reported during the dispatch already
        // reaches it.
        SDKHelper.setBackPressedCallBack(callBack);
        ActivityLifecycleManager.getInstance().dispatchCustomBackPressed();
    }

    //Activity生命周期
    public static void onResume() {
        // Each lifecycle forward carries no activity of its own; it must be called from the game
        // activity's matching callback.
        ActivityLifecycleManager.getInstance().dispatchResume();
    }

    public static void onPause() {
        ActivityLifecycleManager.getInstance().dispatchPause();
    }

    public static void onRestart() {
        ActivityLifecycleManager.getInstance().dispatchRestart();
    }

    public static void onStart() {
        ActivityLifecycleManager.getInstance().dispatchStart();
    }

    public static void onStop() {
        ActivityLifecycleManager.getInstance().dispatchStop();
    }

    public static void onDestroy() {
        ActivityLifecycleManager.getInstance().dispatchDestroy();
    }

    public static void onNewIntent(Intent intent) {
        ActivityLifecycleManager.getInstance().dispatchNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifecycleManager.getInstance().dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void activityAttachBaseContext(Context newBase) {
        // Activity-level counterpart of the Application attachBaseContext dispatch made in
        // MelteviaApplication.
        ActivityLifecycleManager.getInstance().dispatchAttachBaseContext(newBase);
    }
}
