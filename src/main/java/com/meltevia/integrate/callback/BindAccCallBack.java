/*
 * Told by SDKHelper of bind outcomes; success carries a BindAccResult, failure two codes.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.BindAccResult;

/**
 * 绑定账号监听器
 */
public interface BindAccCallBack {
    void bindSuccess(BindAccResult result);

    void bindFail(int code, int error, String msg);
}
