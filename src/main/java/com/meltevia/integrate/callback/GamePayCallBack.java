/*
 * Payment listener; paySuccess receives the game orderId parsed as an int.
 */
package com.meltevia.integrate.callback;

/**
 * 游戏端支付监听器
 */
public interface GamePayCallBack {
    void paySuccess(int orderNo);

    void payFail(int code, int error, String errorMsg);

    void payCancel();
}
