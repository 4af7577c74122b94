/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): plain sign-in, billing and social behaviour from the inputs and the device. */
package com.changyou.isdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.callback.PermissionCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.LogUtil;
import com.changyou.isdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class ISDKPlatform {
    public static final String PROTOCOL_KEY_RATECANCEL = "rate_cancel";

    private static final String VERSION = "isdk-standin-1.0";
    private static final String PREFS = "isdk";
    private static final String DEVICE_ID = "deviceId";
    private static final String FB_UID = "fbUid";
    private static final String CATALOGUE = "store_products.json";
    private static final int SETTINGS_REQUEST = 0x1001;
    private static final int ERR_NOT_PAID = 1001;
    private static final int ERR_NO_CATALOGUE = 1002;
    private static final int ERR_BOUND = 1003;
    private static final int ERR_NOT_BOUND = 1004;
    private static final int ERR_NO_APP = 1005;

    private static final ISDKPlatform INSTANCE = new ISDKPlatform();
    private static final AtomicReference<ISDKException> failNext = new AtomicReference<>();
    private static volatile boolean purchasePaid;

    private int pendingCode;
    private PermissionCallback pendingPermission;

    /** The work behind one answer: its result, or the error it throws. */
    public interface Answer {
        String get() throws ISDKException;
    }

    public static ISDKPlatform getInstance() {
        return INSTANCE;
    }

    /** Test-only: purchases answer paid while true. */
    public static void setPurchasePaidForTest(boolean paid) {
        purchasePaid = paid;
    }

    /** Test-only: the next callback-taking call answers onError(new ISDKException(code, message)). */
    public static void failNextForTest(int code, String message) {
        failNext.set(new ISDKException(code, message));
    }

    /** Answers cb with a failure queued by a test, else with the work's result or error (shared with AccountManager). */
    public static void answer(ISDKCallback<String> cb, Answer work) {
        ISDKException queued = failNext.getAndSet(null);
        if (queued != null) {
            cb.onError(queued);
            return;
        }
        String result;
        try {
            result = work.get();
        } catch (ISDKException e) {
            cb.onError(e);
            return;
        }
        cb.onSuccess(result);
    }

    public void onPause(Activity activity) {
        LogUtil.d("onPause " + activity);
    }

    public void onResume(Activity activity) {
        LogUtil.d("onResume " + activity);
    }

    public void onStop(Activity activity) {
        LogUtil.d("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        LogUtil.d("onDestroy " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult " + requestCode);
        PermissionCallback cb = pendingPermission;
        if (cb == null || requestCode != pendingCode) {
            return;
        }
        pendingPermission = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cb.success();
        } else {
            cb.error();
        }
    }

    public void init(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> json("releaseType", bundle.getInt("releaseType")));
    }

    public String getSDKVersion() {
        return VERSION;
    }

    /** ANDROID_ID, else a UUID made once and kept in the preferences. */
    public synchronized String getMbiDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = prefs(context);
        if (!sp.contains(DEVICE_ID)) {
            sp.edit().putString(DEVICE_ID, UUID.randomUUID().toString()).commit();
        }
        return sp.getString(DEVICE_ID, null);
    }

    public void printGameEventLog(Context context, String code) {
        Log.i("ISDK-MBI", "event " + code);
    }

    public void requestPermission(Activity activity, String permission, int requestCode, PermissionCallback cb) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            cb.success();
            return;
        }
        pendingCode = requestCode;
        pendingPermission = cb;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public boolean checkPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** Dialog from the bundle's title/msg: leftButton exits, rightButton opens the app's settings. */
    public void requestSDCardPermission(Activity activity, Bundle bundle, boolean showExit, boolean showSetting) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(bundle.getString("title")).setMessage(bundle.getString("msg"));
        if (showExit) {
            dialog.setNegativeButton(bundle.getString("leftButton"), (d, which) -> activity.finish());
        }
        if (showSetting) {
            dialog.setPositiveButton(bundle.getString("rightButton"), (d, which) -> activity.startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), SETTINGS_REQUEST));
        }
        dialog.show();
    }

    public void getAccountToken(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> {
            String uid = derive("account", activity);
            return json("uid", uid, "token", md5(uid + getMbiDeviceID(activity)));
        });
    }

    /** Binds the device's Facebook account; oid is the account it was bound from. */
    public void bindFacebookAccount(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> {
            if (fbUid(activity) != null) {
                throw new ISDKException(ERR_BOUND, "{\"status\":-1003}");
            }
            String fbUid = derive("facebook", activity);
            prefs(activity).edit().putString(FB_UID, fbUid).commit();
            return json("uid", fbUid, "oid", derive("account", activity));
        });
    }

    public void unbindFacebookAccount(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> {
            boundFbUid(activity);
            prefs(activity).edit().remove(FB_UID).commit();
            return "{}";
        });
    }

    public void switchFacebookAccount(Activity activity, boolean showDialog, ISDKCallback<String> cb) {
        answer(cb, () -> {
            String fbUid = boundFbUid(activity);
            return json("uid", fbUid, "token", md5(fbUid + getMbiDeviceID(activity)));
        });
    }

    public void getFacebookToken(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> md5("fb-token" + boundFbUid(activity)));
    }

    /** Answers the asset store_products.json (the stand-in store's catalogue). */
    public void getItemsFormPlatform(Activity activity, String channel, ISDKCallback<String> cb) {
        answer(cb, () -> {
            try (InputStream in = activity.getAssets().open(CATALOGUE)) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                throw new ISDKException(ERR_NO_CATALOGUE, "no store catalogue: " + e.getMessage());
            }
        });
    }

    /** Nothing to patch. */
    public void patch(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> "");
    }

    /** Unpaid unless a test set paid. */
    public void purchase(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> {
            if (!purchasePaid) {
                throw new ISDKException(ERR_NOT_PAID, "purchase not paid");
            }
            return json("goodsId", bundle.getString("goodsId"), "pushInfo", bundle.getString("pushInfo"));
        });
    }

    public void messageShareWithUrl(Activity activity, Uri url, ISDKCallback<String> cb) {
        send(activity, url.toString(), cb);
    }

    public void messageShareWithApp(Activity activity, String type, Uri stream) {
        start(activity, new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, stream)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Shares the link; a photo stream is not attached. */
    public void share(Activity activity, Bundle bundle, InputStream photo, ISDKCallback<String> cb) {
        send(activity, bundle.getString("facebook_share_content_url"), cb);
    }

    public void invite(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        send(activity, bundle.getString("facebook_invite_message"), cb);
    }

    public void inviteGame(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        send(activity, bundle.getString("message"), cb);
    }

    public void showAchievements(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> "{}");
    }

    public void showLeaderBoards(Activity activity, ISDKCallback<String> cb) {
        answer(cb, () -> "{}");
    }

    public void unlockAchievement(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> {
            String id = bundle.getString("achievementID");
            prefs(activity).edit().putBoolean("unlocked." + id, true).commit();
            return json("achievementID", id, "unlocked", true);
        });
    }

    public void incrementAchievement(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> {
            String key = "steps." + bundle.getString("achievementID");
            int steps = prefs(activity).getInt(key, 0) + bundle.getInt("achievementStep");
            prefs(activity).edit().putInt(key, steps).commit();
            return json("achievementID", bundle.getString("achievementID"), "steps", steps);
        });
    }

    public void submitScore(Activity activity, Bundle bundle, ISDKCallback<String> cb) {
        answer(cb, () -> {
            String id = bundle.getString("achievementID");
            prefs(activity).edit().putString("score." + id, bundle.getString("achievementScore")).commit();
            return json("achievementID", id, "score", bundle.getString("achievementScore"));
        });
    }

    public int getRateTimes(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void goToRate(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String derive(String kind, Context context) {
        return md5(kind + ":" + getMbiDeviceID(context)).substring(0, 16);
    }

    private static String fbUid(Context context) {
        return prefs(context).getString(FB_UID, null);
    }

    private static String boundFbUid(Context context) throws ISDKException {
        String fbUid = fbUid(context);
        if (fbUid == null) {
            throw new ISDKException(ERR_NOT_BOUND, "{\"status\":\"-1004\"}");
        }
        return fbUid;
    }

    /** A plain ACTION_SEND of the text; answers what was shared. */
    private static void send(Activity activity, String text, ISDKCallback<String> cb) {
        answer(cb, () -> {
            if (!start(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))) {
                throw new ISDKException(ERR_NO_APP, "no app to share with");
            }
            return json("shared", text);
        });
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
