/*
 * Reads device and app identifiers: a device number shared with the push module, manufacturer and
 * model, the Android ID, and the app's version name.
 */
package com.meltevia.integrate.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    /** 设备号（与推送共用，见 com.meltevia.push.utils.DeviceUtil） */
    public static String getDeviceNo(Context context) {
        // String.valueOf turns whatever generateDeviceId returns into its text form.
        return String.valueOf(com.meltevia.push.utils.DeviceUtil.generateDeviceId(context));
    }

    /** 厂商 + 机型 */
    public static String getDevice(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, and there is no
        // fallback here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 应用 versionName，取不到时为"" */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
