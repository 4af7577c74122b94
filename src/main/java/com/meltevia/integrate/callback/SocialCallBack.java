/*
 * Social result listener; SDKHelper forwards success codes and failure messages unchanged.
 */
package com.meltevia.integrate.callback;

/**
 * 社交插件监听器
 */
public interface SocialCallBack {
    void socialSuccess(int code);

    void socialFail(int code, String msg);
}
