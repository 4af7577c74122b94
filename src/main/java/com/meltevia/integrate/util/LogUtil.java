/*
 * Writes info and debug messages to logcat under one fixed tag, so all SDK output can be filtered
 * together.
 */
package com.meltevia.integrate.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "MelteviaSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
