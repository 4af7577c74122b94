/*
 * Personal-center result listener; SDKHelper forwards the code and message unchanged.
 */
package com.meltevia.integrate.callback;

/**
 * 个人中心监听器
 */
public interface OpenPersonalCenterCallback {
    void openPersonalCenterBack(int code, String msg);
}
