/*
 * Customer-service result listener; SDKHelper passes type and error values through unchanged.
 */
package com.meltevia.integrate.callback;

/**
 * 客服系统监听器
 */
public interface OpenCustomerServiceCallback {
    void openCustomerServiceBack(int type, int errorCode, String errorMsg);
}
