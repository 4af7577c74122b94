/*
 * Abstract listener called before payment; the one-argument form forwards to the two-argument form
 * with overwriteOldPayParams set to false.
 */
package com.meltevia.integrate.callback;

import com.meltevia.integrate.bean.PayParams;

/**
 * 游戏端支付流程监听器
 */
public abstract class GamePayPreCallBack {

    /**
     * call back method before pay
     */
    public void prePayComplete(PayParams payParams) {
        prePayComplete(payParams, false);
    }

    public abstract void prePayComplete(PayParams payParams,
                                        boolean overwriteOldPayParams);
}
