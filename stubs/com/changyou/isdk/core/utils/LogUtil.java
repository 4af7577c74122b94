/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): logs to android Log. */
package com.changyou.isdk.core.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("ISDK", String.valueOf(msg));
    }
}
