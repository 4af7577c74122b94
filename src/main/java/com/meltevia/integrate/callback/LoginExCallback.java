/*
 * Post-login listener whose methods mirror GameLoginCallBack, with success carrying a LoginResult.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.LoginResult;

/**
 * 登录后账号安全（FB token）处理完成的监听器
 */
public interface LoginExCallback {
    void loginExSuccess(LoginResult result);

    void loginExFail(int code, int error, String msg);
}
