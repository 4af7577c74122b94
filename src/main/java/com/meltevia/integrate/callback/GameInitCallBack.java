/*
 * Init listener; SDKHelper forwards initFail and localGoodsCallback to it directly.
 */
package com.meltevia.integrate.callback;

/**
 * 游戏端初始化监听器
 */
public interface GameInitCallBack {
    void initSuccess();

    void initFail(int code, String msg);

    void exInfoBack(String datas);

    void localGoodsCallback(String data);
}
