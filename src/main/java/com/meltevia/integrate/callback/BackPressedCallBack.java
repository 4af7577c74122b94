/*
 * Receives the result code of a game-requested back press from SDKHelper.backPressedCallback.
 */
package com.meltevia.integrate.callback;

/**
 * 返回键监听器（code 0：渠道无退出界面，由游戏处理）
 */
public interface BackPressedCallBack {
    void backPressedCallback(int code);
}
