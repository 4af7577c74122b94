/*
 * Keeps the push library's per-device state in one private SharedPreferences file: a numeric
 * device id, the push token, the push type and a push-deny flag. Each getter returns a fixed
 * default when its key is absent (an empty string, -1 or false). Each setter writes with commit.
 * generateDeviceId reuses the saved id when there is one; otherwise it derives a new id from two
 * hashed sources, saves it and returns it.
 */
package com.meltevia.push.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    private static final String SP_NAME = "CYOU";

    /**
     * 生成设备的 deviceId
     */
    public static long generateDeviceId(Context context) {
        // A stored id of zero or less comes back as an empty string, so it is treated as missing
        // and a new one is generated.
        String deviceId = getDeviceIdString(context);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                // The string comes from a stored long, so parsing normally succeeds. If it fails,
                // the catch falls through to generating a fresh id.
                return Long.parseLong(deviceId);
            } catch (NumberFormatException e) {
                Log.e("yy", e.getMessage());
            }
        }
        // ANDROID_ID, plus the telephony device id when READ_PHONE_STATE is granted and the
        // system still gives it, are hashed.
        // Each empty source is replaced by a random UUID hash, so a fresh id is not reproducible
        // and stays stable only because it is saved.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String phoneDeviceId = "";
        if (isHasReadPhoneStatePermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // A SecurityException, or a null return, leaves phoneDeviceId empty.
                // TextUtils.isEmpty catches both cases, and the random fallback below is used
                // instead.
                phoneDeviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                Log.e("yy", e.getMessage());
            }
        }
        // UUID.hashCode is an int widened to long, while hash returns a full long.
        long androidIdHash = TextUtils.isEmpty(androidId) ? UUID.randomUUID().hashCode() : hash(androidId);
        long deviceIdHash = TextUtils.isEmpty(phoneDeviceId) ? UUID.randomUUID().hashCode() : hash(phoneDeviceId);
        // The two hashes are combined as abs(a*31 + b), with the arithmetic wrapping on overflow.
        // Example: a = 10 and b = -3 give abs(310 - 3) = 307.
        deviceId = String.valueOf(Math.abs(androidIdHash * 31 + deviceIdHash));
        long id = Long.parseLong(deviceId);
        setDeviceId(context, id);
        return id;
    }

    /**
     * Hash函数算法
     */
    private static long hash(String str) {
        // Polynomial string hash starting from a fixed seed: each character is added after
        // multiplying by 31, and the value wraps on overflow. Example: for "A" (char 65) the
        // result is seed*31 + 65.
        long hash = 1125899906842573L;
        int l = str.length();
        for (int i = 0; i < l; i++) {
            hash = hash * 31 + str.charAt(i);
        }
        return hash;
    }

    private static boolean isHasReadPhoneStatePermission(Context context) {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // checkCallingOrSelfPermission also passes when the calling process holds the permission,
        // not only this app.
        int r = context.checkCallingOrSelfPermission(permission);
        return (r == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 获取本地存储的设备id
     */
    public static String getDeviceIdString(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // -1 is the value for a missing key, and any value of zero or less is reported as absent.
        long value = sp.getLong("DEVICE_ID", -1);
        if (value <= 0) {
            return "";
        }
        return String.valueOf(value);
    }

    public static void setDeviceId(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("DEVICE_ID", value);
        // commit writes synchronously, so the saved id is on disk before generateDeviceId returns
        // it.
        editor.commit();
        Log.e("yy","save the deviceId");
    }


    /**
     * 获取本地存储的token
     */
    public static String getLocalToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString("TOKEN", "");
    }

    public static void setLocalToken(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TOKEN", value);
        editor.commit();
        Log.e("yy","save the token");
    }

    /**
     * 获取本地存储的pushType
     */
    public static int getLocalPushType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // -1 means no push type has ever been stored.
        return sp.getInt("PUSH_TYPE", -1);
    }

    public static void setLocalPushType(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("PUSH_TYPE", value);
        editor.commit();
        Log.e("yy","save the pushType");
    }

    /**
     * 获取本地存储的push拒绝状态
     */
    public static boolean getLocalPushDeny(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so push counts as not denied until a value is stored.
        return sp.getBoolean("PUSH_DENY", false);
    }

    public static void setLocalPushDeny(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("PUSH_DENY", value);
        editor.commit();
        Log.e("yy","save the push isDeny");
    }

}
