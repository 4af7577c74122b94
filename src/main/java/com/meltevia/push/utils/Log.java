/*
 * Sends log text to android.util.Log.i under the tag "pushlib--tag", but only while debug output
 * is enabled, which is the default.
 */
package com.meltevia.push.utils;

public class Log {

    public static final String TAG = "pushlib";

    private static boolean isDebug = true;

    public static void setDebugLog(boolean isLog){
        isDebug = isLog;
    }
    public static void e(String tag,String text){
        if(isDebug)
            android.util.Log.i(TAG+"--"+tag, text);
    }
}
