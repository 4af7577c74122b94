/*
 * Holds the game activity as the NativeInterface that the native side calls into, and declares the
 * native methods Java uses to report results back. startJNI must run before getNativeInterface is
 * used, or getNativeInterface returns null. The native library must be loaded before any native
 * method is called.
 */
package com.meltevia.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Java与原生游戏的桥：原生侧通过 getNativeInterface 调用游戏Activity，结果经 native 方法回报
 */
public class SDKJNI {
    /**
     * Static and shared; each startJNI call replaces it with the newer activity.
     */
    private static NativeInterface nativeInterface;

    /** activity 须实现 NativeInterface */
    public static void startJNI(Activity activity, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the activity does not implement NativeInterface.
        nativeInterface = (NativeInterface) activity;
    }

    public static NativeInterface getNativeInterface() {
        return nativeInterface;
    }

    /**
     * Each method below has its body in native code; calling one before the library is loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void initFinish(String data);

    public static native void initFail(String data);

    public static native void exInfoCallback(String data);

    public static native void localGoodsCallback(String data);

    /**
     * Passes a boolean, while most callbacks here pass a data string.
     */
    public static native void switchListener(boolean isSwitch);

    public static native void loginSuccess(String data);

    public static native void loginFail(String data);

    public static native void payFinish(String data);

    public static native void payFail(String data);

    public static native void bindAccSuccess(String data);

    public static native void bindAccFail(String data);

    public static native void unBindAccSuccess(String data);

    public static native void unBindAccFail(String data);

    public static native void socialSuccess(String data);

    public static native void socialFail(String data);

    public static native void isOpenSound(String data);

    /**
     * Takes an int code rather than a data string.
     */
    public static native void backPressedCallback(int code);

    public static native void openPersonalCenterCallback(String data);

    public static native void openCustomerServiceCallback(String data);

    public static native void openEvaluationSystemCallback(String data);

    public static native void openAchievementSystemCallback(String data);
}
