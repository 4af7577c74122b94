/*
 * Login listener; SDKHelper forwards both success and failure to it unchanged.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.LoginResult;

/**
 * 游戏端登录监听器
 */
public interface GameLoginCallBack {
    void loginSuccess(LoginResult result);

    void loginFail(int code, int error, String msg);
}
