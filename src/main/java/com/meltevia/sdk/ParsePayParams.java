/*
 * Turns the strings the native game sends into the SDK's PayParams and SubmitExtraDataParams
 * objects.
 */
package com.meltevia.sdk;

import com.google.gson.Gson;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;

/**
 * 原生传来的参数转成SDK参数
 */
public class ParsePayParams {

    /**
     * orderNo 为游戏订单号（整数），extra 为其余支付字段的JSON；无效时返回null
     */
    public static PayParams parse(String orderNo, String extra) {
        try {
            // The result is thrown away, because this only checks that orderNo is an integer; for
            // example, "12a" throws, and the method returns null.
            Integer.parseInt(orderNo);
            // A null or empty extra makes fromJson return null, so setOrderId throws a
            // NullPointerException, which is caught and turned into null.
            PayParams params = new Gson().fromJson(extra, PayParams.class);
            // The original text is kept as the order id, so "007" stays "007".
            params.setOrderId(orderNo);
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    /** code 为 type，extra 不使用 */
    public static SubmitExtraDataParams parse(int type, String extra) {
        SubmitExtraDataParams params = new SubmitExtraDataParams();
        params.setCode(type);
        return params;
    }
}
