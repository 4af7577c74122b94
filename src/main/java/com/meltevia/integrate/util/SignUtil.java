/*
 * Signs a string by handing it to the push module's MD5 helper.
 */
package com.meltevia.integrate.util;

import com.meltevia.push.utils.CryptogramUtil;

/**
 * 签名：小写十六进制MD5
 */
public class SignUtil {

    public static String sign(String s) {
        return CryptogramUtil.encryptMD5(s);
    }
}
