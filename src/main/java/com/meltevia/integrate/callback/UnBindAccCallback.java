/*
 * Unbind listener that mirrors BindAccCallBack, with success also carrying a BindAccResult.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindAccResult;

/**
 * 解绑账号监听器
 */
public interface UnBindAccCallback {
    void unBindSuccess(BindAccResult result);

    void unBindFail(int code, int error, String msg);
}
