/*
 * Bridges the game layer to the ISDKPlatform account, Google Play billing, Facebook social and
 * achievement services, plus Helpshift support, push registration and channel analytics, reporting
 * every outcome through SDKHelper's static callbacks. The host app drives it through one shared
 * instance: the Application callbacks set up analytics and Helpshift, then initSDK(Activity,
 * SDKConfigData) stores the activity and config and requests storage permission. Only a granted
 * permission runs the ISDK init, whose success starts the Google auto-login check and the product
 * list fetch. Login, bind and switch flows keep the current uid and token in fields that
 * postFbToken, bindAccount and registerPush later read. Many methods use the activity stored by
 * initSDK rather than their own argument, so initSDK must come first.
 */
package com.meltevia.integrate.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.changyou.isdk.account.manager.AccountManager;
import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.callback.PermissionCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.LogUtil;
import com.changyou.isdk.core.utils.ResourcesUtil;
import com.changyou.isdk.core.utils.StringUtils;
import com.changyou.isdk.game.ISDKPlatform;
import com.google.gson.Gson;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.InstallConfig;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.MetadataCallable;
import com.helpshift.support.Support;
import com.meltevia.integrate.bean.AchievementParams;
import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.CustomerServiceParam;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.bean.SocialParams;
import com.meltevia.integrate.bean.SubmitExtraDataParams;
import com.meltevia.integrate.callback.LoginExCallback;
import com.meltevia.integrate.helper.SDKHelper;
import com.meltevia.push.AbsPushCallback;
import com.meltevia.push.HttpConnectionUtil;
import com.meltevia.push.Notifier;
import com.meltevia.push.PushRegisterBean;
import com.meltevia.push.MelteviaPushSDK;
import com.meltevia.push.utils.CryptogramUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * google单包
 */

public class PocketSDK {

    /**
     * Set only by loginSuccess; the Facebook token path (getFacebookToken and postFbToken) reports
     * through it, and while it is null those results are only logged.
     */
    private LoginExCallback loginExCallback;
    /**
     * Activity stored by initSDK(Activity, SDKConfigData); the lifecycle forwards, patchGPOrder,
     * postFbToken's UI-thread hops, openAchievementSystem's Google login and openEvaluationSystem
     * all use it instead of their own argument.
     */
    private Activity context;

    /**
     * Key/value config from the host; initSDK adds "channelExInfo", ISDK init success adds
     * "sdkVersion" and "deviceNo", and other methods read URLs, keys and push settings from it.
     */
    private SDKConfigData sdkParams;

    private static final int PERMISSION_CODE = 0x1000;
    private static PocketSDK instance;
    /**
     * Becomes true when the storage permission is denied and false once granted; while true, every
     * onActivityResult asks for the permission again.
     */
    private boolean isPermissionMiss;//保持缺少授权
    /**
     * Set true only when a Facebook bind fails with server status -1003; showLogin passes its
     * negation to switchFacebookAccount, and autoLogin, bindAccount and both showLogin callbacks
     * reset it to false.
     */
    private boolean isBindFailofHasAchieve = false;//bind fb fail with error(RESULT_ACCOUNT_EXISTED_BIND) -1003
    /**
     * Login-way codes sent to SDKHelper: 13 is the only case handled by showLogin, bindAccount and
     * unBindAccount and is reported on auto-login success, while 11 is reported when auto-login
     * fails.
     */
    private static final int BIND_WAY_FACEBOOK = 13;
    private static final int BIND_WAY_GUEST = 11;
    /**
     * Starts at 0, becomes GOOGLE_SERVICE_WRONG when ISDK init fails with code 89997, and -1 after
     * checkGoogleLogin's Google login succeeds; payByofficial refuses payment only while it equals
     * GOOGLE_SERVICE_WRONG.
     */
    private int mGoogleServiceStatus = 0;
    /**
     * Created in applicationOnCreate; every use is null-checked so activity-side calls still work
     * if the Application hook was not wired.
     */
    private ChannelDataAnalysis channelDataAnalysis;
    private static final String SP_NAME = "CYOU";
    /**
     * Current account id and token; autoLogin sets both, showLogin and a successful bind set only
     * uid, and postFbToken, bindAccount and registerPush read them.
     */
    private String uid = "";
    private String token = "";

    /**
     * Error and status codes handed to SDKHelper callbacks; the ISDK's own codes are mapped onto
     * these in the error handlers below.
     */
    private static final int BIND_HAS_ERROR = 100001;//已绑定其他账号
    private static final int SWITCH_NOBIND_ERROR = 100002;//切换账号用的未绑定的账号
    private static final int LAUNCH_GAME_BI_CODE = 1000;//进入启动游戏页面
    private static final int GP_CONSUME_ERROR = 200001;//服务器异常，补单错误
    private static final int SUCCESS = 200;
    private static final int GOOGLE_SERVICE_WRONG = 111112;//google 服务异常
    private static final int GET_FBTOKEN_ERROR = 111113;//GET_FBTOKEN_ERROR
    private static final int USER_CANCEL = 111103;//USER CANCEL
    private static final int UNKNOWN_ERROR = 111101;
    private static final int APPISNOTINSTALL = 111111;//应用未安装

    /**
     * Package names that isPackageInstalled checks before Messenger and Facebook photo shares are
     * attempted.
     */
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public final static String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Last token delivered by getFacebookToken; unBindAccount uploads it again with type 1, so it
     * is null if no token was ever fetched in this process.
     */
    private String fbToken;
    /**
     * Shadows android.util.Log: calls written Log.e go through the inner class at the bottom,
     * while fully qualified android.util.Log.e calls bypass it.
     */
    private Log Log = new Log();

    /**
     * Private so the single instance comes only from getInstance.
     */
    private PocketSDK() {
    }

    //Activity回调
    public void onPause() {
        // Lifecycle forwards pass the activity stored by initSDK, not the caller's, so the host
        // activity has to call these from its own lifecycle methods after initSDK.
        ISDKPlatform.getInstance().onPause(context);
    }

    public void onResume() {
        ISDKPlatform.getInstance().onResume(context);
    }

    public void onStop() {
        ISDKPlatform.getInstance().onStop(context);
    }

    public void onDestroy() {
        ISDKPlatform.getInstance().onDestroy(context);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets the ISDK complete the PermissionCallback registered in
        // requestPermission.
        ISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ISDKPlatform.getInstance().onActivityResult(context, requestCode, resultCode, data);
        // Retry after any activity result, e.g. when the user comes back from the screen opened by
        // requestSDCardPermission still without the permission.
        if (isPermissionMiss) {
            requestPermission(context);
        }
    }

    //Application回调
    public void applicationOnCreate(Application application) {
        // Must run in Application.onCreate so channelDataAnalysis exists before initResultDeal,
        // payment and gameEvent try to use it.
        channelDataAnalysis = new ChannelDataAnalysis();
        channelDataAnalysis.onInit(application);
        initHelpShift(application);
    }

    public void applicationAttachBaseContext(Context base) {
        // Installs MultiDex from attachBaseContext, before other classes are loaded.
        MultiDex.install(base);
    }

    public void setInstallLauncherFirst(Context context, boolean isFirst) {
        // Stores the first-launch flag under "ACHIEVE_FIRST" in the SP_NAME preferences; commit
        // writes synchronously.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ACHIEVE_FIRST", isFirst);
        editor.commit();
        Log.e("yy", "set the Achieve first");
    }

    public boolean getInstallLauncherFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads true until checkGoogleLogin writes false
        // after its first run.
        boolean achieve_first = sp.getBoolean("ACHIEVE_FIRST", true);
        Log.e("yy", "AchieveFirst=" + achieve_first);
        return achieve_first;
    }

    /**
     * Wraps the device id as {"deviceId": id}; a null id becomes "", e.g. null gives
     * {"deviceId":""}.
     */
    private JSONObject createDeviceIdJson(String _deviceId) {
        Log.e("yy", "cyou-MbiDeviceId=" + _deviceId);
        JSONObject exinfo = new JSONObject();
        try {
            exinfo.put("deviceId", _deviceId == null ? "" : _deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("yy", "createDeviceIdJson exception--" + e.toString());
        }
        return exinfo;
    }

    public static PocketSDK getInstance() {
        // Created lazily on the first call and reused afterwards, so every caller shares the
        // fields above.
        if (instance == null) {
            instance = new PocketSDK();
        }
        return instance;
    }

    public void initSDK(Activity context, SDKConfigData data) {
        // Stores the activity and config; mediaGoogleId is wrapped as a JSON string under
        // "channelExInfo", e.g. "123" becomes {"channelId":"123"}, and a missing id becomes "".
        this.context = context;
        sdkParams = data;
        //google 的渠道id
        try {
            JSONObject exinfo = new JSONObject();
            String channelId = sdkParams.getValue("mediaGoogleId");
            exinfo.put("channelId", channelId == null ? "" : channelId);
            sdkParams.put("channelExInfo", exinfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("yy", "channelId exception--" + e.toString());
        }
        //动态申请权限
        requestPermission(context);
    }

    public void initSDK(final Activity context) {
        // Builds the ISDK init bundle; relies on sdkParams having been set by the two-argument
        // initSDK.
        Bundle paymentParam = new Bundle();
        paymentParam.putBoolean("isdk_needAccount", false);
        paymentParam.putString("mbiLog", "Boom Blaster");
        // releaseType is 2 only when testMode is present and exactly "1"; a missing key or any
        // other value, such as "0" or "true", gives 0.
        if (sdkParams.contains("testMode") && sdkParams.getValue("testMode").equals("1")) {
            paymentParam.putInt("releaseType", 2);
            Log.e("yy", "testMode=1--BETA");
        } else {
            paymentParam.putInt("releaseType", 0);
            Log.e("yy", "testMode=0--PRODUCTION");
        }

        paymentParam.putBoolean("showDialog", true);
        ISDKPlatform.getInstance().init(context, paymentParam, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", "init---success>>>" + s);
                Log.e("yy", "Cyou-sdkversion=" + ISDKPlatform.getInstance().getSDKVersion());
                if (sdkParams != null) {
                    // Saved into sdkParams so the host can read the version and device number
                    // through getSdkParams after init.
                    sdkParams.put("sdkVersion", ISDKPlatform.getInstance().getSDKVersion() == null ? "" : ISDKPlatform.getInstance().getSDKVersion());
                    sdkParams.put("deviceNo", ISDKPlatform.getInstance().getMbiDeviceID(context));
                }
                SDKHelper.initSuccess();
                initResultDeal(context);

            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", "init---error>>>" + e.toString() + "---" + e.getErrCode());
                Log.e("yy", "Cyou-sdkversion=" + ISDKPlatform.getInstance().getSDKVersion());
                // Code 89997 is not fatal: Google service is marked unavailable, which later
                // blocks payByofficial, but init still reports success and continues; any other
                // code reports initFail with 111100.
                if (e.getErrCode() == 89997) {
                    //google服务异常，不影响SDK继续使用
                    Log.e("yy", "初始化失败，请检查手机google 商店和google服务是否正常");
                    mGoogleServiceStatus = GOOGLE_SERVICE_WRONG;
                    SDKHelper.initSuccess();
                    initResultDeal(context);
                } else {
                    SDKHelper.initFail(111100, e.toString());
                }
            }
        });

    }

    private void initResultDeal(Activity context) {
        // The MBI device id is Base64-encoded and set as the AppsFlyer customer user id before
        // launch events are logged.
        String encoded = new String(Base64.encode(ISDKPlatform.getInstance().getMbiDeviceID(context).getBytes(), Base64.DEFAULT));
        AppsFlyerLib.getInstance().setCustomerUserId(encoded);

        //添加启动游戏点
        ISDKPlatform.getInstance().printGameEventLog(context, String.valueOf(LAUNCH_GAME_BI_CODE));

        // Tells the channel analytics the ISDK has started, after the launch event code 1000 is
        // logged.
        if (channelDataAnalysis != null) {
            channelDataAnalysis.onCyouSdkStart(context);
        }

        //src1.开启辅助线程，处理google自动登录
        new Thread(new Runnable() {
            // The Google login check runs on its own thread and touches SharedPreferences, while
            // the product list request below starts at once; a successful Google login fetches the
            // list again.
            @Override
            public void run() {
                //处理google自动登录
                checkGoogleLogin(context);
            }
        }).start();

        //src2.获取商品列表
        getCyouProductList(context);
    }

    /**
     * 获取FB token
     */
    private void getFacebookToken(final LoginResult loginResult, final Activity activity) {
        // On success the token is cached and uploaded with type 0, and postFbToken then delivers
        // loginResult; on error the upload is skipped and loginResult goes straight to the
        // callback, or a failure when it is null, as in the bind path.
        ISDKPlatform.getInstance().getFacebookToken(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", "getFacebookToken success");
                fbToken = s;
                postFbToken(loginResult, s, 0, "");

            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", "getFacebookToken exception=" + e.getMessage());
                // When no LoginExCallback was registered through loginSuccess, the outcome is only
                // logged.
                if (loginExCallback != null) {
                    //回调业务层loginResult
                    if (loginResult != null) {
                        loginExCallback.loginExSuccess(loginResult);
                    } else {
                        loginExCallback.loginExFail(-1, GET_FBTOKEN_ERROR, "login result is null");//不影响业务，因此回调时业务层使用
                    }
                } else {
                    android.util.Log.e("yy", "loginExCallback is null");
                }
            }
        });
    }

    /**
     * 向服务器提交fb token
     */
    private void postFbToken(final LoginResult loginResult, String fbToken, int status, String message) {
        //src1.组装数据
        StringBuffer url = new StringBuffer(sdkParams.getValue("gameUrl"));
        // The path is appended directly, so gameUrl has to end with '/' for the URL to be valid.
        url.append("client/abstract/uploadFBToken");
        Map<String, Object> tokenParams = new HashMap<>();
        tokenParams.put("appId", sdkParams.getValue("appId"));
        tokenParams.put("packageId", sdkParams.getValue("packageId"));
        tokenParams.put("thirdUserId", uid);
        tokenParams.put("thirdToken", token);
        tokenParams.put("fbToken", fbToken);
        // type is 0 for uploads after a login or bind and 1 after unbinding; exInfo is always
        // passed empty by the callers here.
        tokenParams.put("type", status);
        tokenParams.put("exInfo", message);
        //计算签名
        StringBuffer paramsMd5 = new StringBuffer();
        // The sign is the MD5 of appId, packageId, thirdUserId, thirdToken and fbToken joined with
        // appKey, leaving out type and exInfo; e.g. "a","p","u","t","f" with key "k" signs
        // "aputfk", and a null value is appended as the text "null".
        paramsMd5.append(tokenParams.get("appId"));
        paramsMd5.append(tokenParams.get("packageId"));
        paramsMd5.append(tokenParams.get("thirdUserId"));
        paramsMd5.append(tokenParams.get("thirdToken"));
        paramsMd5.append(tokenParams.get("fbToken"));
        paramsMd5.append(sdkParams.getValue("appKey"));
        tokenParams.put("sign", CryptogramUtil.encryptMD5(paramsMd5.toString()));

        //src2.提交数据
        HttpConnectionUtil.asyncConnect(url.toString(), tokenParams, HttpConnectionUtil.HttpMethod.POST, new HttpConnectionUtil.HttpConnectionCallback() {
            // Both outcomes hop to the UI thread of the stored activity, and the reply body is not
            // inspected, so login continues whether or not the server accepted the token.
            @Override
            public void onComplete(String data) {
                Log.e("yy", "postFbToken complete=" + data);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only called with a non-null loginResult from the login path; the bind
                        // and unbind uploads pass null, so nothing is delivered for them.
                        if (loginResult != null && loginExCallback != null)
                            loginExCallback.loginExSuccess(loginResult);//回调业务层loginResult
                    }
                });
            }

            @Override
            public void onFault(String errMsg) {
                Log.e("yy", "postFbToken fail--" + errMsg);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload still counts as a successful login; only a null
                        // loginResult turns into loginExFail.
                        if (loginExCallback != null) {
                            if (loginResult != null) {
                                loginExCallback.loginExSuccess(loginResult);
                            } else {
                                loginExCallback.loginExFail(-1, GET_FBTOKEN_ERROR, "login result is null");//不影响业务，因此回调时业务层使用
                            }

                        } else {
                            android.util.Log.e("yy", "loginExCallback is null");
                        }
                    }
                });

            }
        });

    }

    /**
     * 动态申请权限（SD卡权限检测）
     */
    public void requestPermission(final Activity activity) {
        // Each grant runs the full initSDK(Activity), so a grant after an onActivityResult retry
        // initialises the ISDK again.
        ISDKPlatform.getInstance().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_CODE, new PermissionCallback() {
            @Override
            public void success() {
                Log.e("yy", "权限已获取！！！");
                //init
                initSDK(activity);
                isPermissionMiss = false;
            }

            @Override
            public void error() {
                Log.e("yy", "权限不足！！！");
                isPermissionMiss = true;
                // When checkPermissionRationale returns false a dialog with exit and settings
                // buttons is shown; when it returns true the request is repeated at once.
                if (!ISDKPlatform.getInstance().checkPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "help");
                    bundle.putString("msg", "missing SDcard permission");
                    bundle.putString("leftButton", "exit");
                    bundle.putString("rightButton", "setting");
                    bundle.putString("noticeButton", "confirm");
                    ISDKPlatform.getInstance().requestSDCardPermission(activity, bundle,
                            true, true);
                } else {
                    requestPermission(activity);
                }
            }
        });
    }

    /**
     * 自动登录
     */
    public void autoLogin(final Activity context) {

        Log.e("yy", "autoLogin");
        // Resets the bind-failure flag so the next Facebook switch uses its default dialog
        // behaviour.
        isBindFailofHasAchieve = false;
        ISDKPlatform.getInstance().getAccountToken(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The token JSON must contain "uid" and "token"; a missing key throws and is
                    // reported as loginFail with the Facebook way.
                    JSONObject json = new JSONObject(s);
                    uid = json.getString("uid");
                    token = json.getString("token");
                    Log.e("yy", "uid=" + uid);

                    LoginResult loginResult = new LoginResult();
                    loginResult.setUserId(uid);
                    loginResult.setToken(token);
                    loginResult.setExInfo(createDeviceIdJson(ISDKPlatform.getInstance().getMbiDeviceID(context)).toString());//deviceId
                    // The login way is always 13 here, whatever account type the ISDK returned.
                    loginResult.setLoginWay(BIND_WAY_FACEBOOK);
                    // Login is reported before the pending Google orders are patched and push is
                    // registered; registerPush reads the uid field assigned above.
                    SDKHelper.loginSuccess(loginResult);

                    //1.处理google 补单情况
                    patchGPOrder();

                    //2.处理注册推送
                    registerPush(context, true);

                } catch (Exception e) {
                    SDKHelper.loginFail(BIND_WAY_FACEBOOK, UNKNOWN_ERROR, e.getMessage());
                    Log.e("yy", e.toString());
                }
            }


            @Override
            public void onError(ISDKException e) {
                // Any token error is reported with the guest way 11 and UNKNOWN_ERROR.
                SDKHelper.loginFail(BIND_WAY_GUEST, UNKNOWN_ERROR, e.getMessage());//默认使用游客登录
                Log.e("yy", e.toString() + "----" + e.getErrCode());
            }
        });
    }

    /**
     * 应用账号登录成功、账号安全回调(facebook专属)
     */
    public void loginSuccess(final LoginResult loginResult, LoginExCallback loginExCallback) {
        // Stores the callback for the Facebook token path; a null or empty bindAccArray means no
        // bound accounts, and the result is returned at once.
        this.loginExCallback = loginExCallback;
        boolean isFbBind = false;
        Log.e("yy", "loginSuccess=" + loginResult.toJsonString());
        //1.自动登陆-->获取账号安全参数，--->fb token--->回调
        if (loginResult.getBindAccArray() == null || loginResult.getBindAccArray().equals("")) {
            if (loginExCallback != null) {
                loginExCallback.loginExSuccess(loginResult);//回调业务层loginResult
            }
            return;
        }
        try {
            // Any entry whose "platform" contains "facebook" routes through the token fetch, e.g.
            // [{"platform":"facebook"}]; [{"platform":"google"}] or an empty array calls back
            // directly. Text that is not a JSON array is only logged and no callback follows.
            JSONArray jsonArray = new JSONArray(loginResult.getBindAccArray());
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String platform = jsonArray.getJSONObject(i).optString("platform");
                    if (platform.indexOf("facebook") != -1) {
                        isFbBind = true;
                        break;
                    }
                }
            }
            //2.手动登陆/切换账号-->如果已绑定fb账号，则显示当前绑定账号--->fb token--->回调
            if (isFbBind) {//绑定了fb账号
                // Uses the stored activity rather than a caller-supplied one, since this method
                // takes none.
                getFacebookToken(loginResult, context);
            } else {//否则直接回调
                if (loginResult != null && loginExCallback != null) {
                    loginExCallback.loginExSuccess(loginResult);//回调业务层loginResult
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("yy", e.toString());
        }
    }

    /**
     * 如果google账号状态处于登录状态（google商店账号相关）
     */
    private void checkGoogleLogin(final Activity activity) {
        //已连接google或首次启动时，登录google
        if (AccountManager.getInstance().isGooglePlusConnected() || getInstallLauncherFirst(activity)) {
            // Attempts Google login only when already connected or on the first launch; success
            // refreshes the product list and sets the status to -1, which clears a
            // GOOGLE_SERVICE_WRONG mark.
            AccountManager.getInstance().loginWithGooglePlus(activity, false, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    getCyouProductList(activity);
                    mGoogleServiceStatus = -1;
                }

                @Override
                public void onError(ISDKException e) {
                    Log.e("yy", e.toString() + "--" + e.getErrCode());
                }
            });
        }
        // Cleared right after the login request starts, without waiting for its result, so a later
        // launch that isn't connected skips the attempt.
        setInstallLauncherFirst(activity, false);

    }

    /**
     * 切换账号  (FB , 系统预留字段)
     */
    public void showLogin(final Activity context, final int exinfo) {
        Log.e("yy", "showLogin-exinfo=" + exinfo);
        ISDKCallback<String> callback = new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Clears the bind-failure flag after a successful switch so the next switch shows
                // the default dialog.
                isBindFailofHasAchieve = false;
                try {
                    JSONObject json = new JSONObject(s);
                    String currentUserId = json.getString("uid");
                    // Only the uid field takes the new account here; the token field keeps its
                    // earlier value.
                    uid = currentUserId;
                    String currentToken = json.getString("token");
                    LoginResult loginResult = new LoginResult();
                    loginResult.setUserId(currentUserId);
                    loginResult.setToken(currentToken);
                    loginResult.setExInfo(createDeviceIdJson(ISDKPlatform.getInstance().getMbiDeviceID(context)).toString());//deviceId
                    // Reports the login way as the caller's exinfo value, which is 13 whenever a
                    // switch actually ran.
                    loginResult.setLoginWay(exinfo);
                    SDKHelper.loginSuccess(loginResult);

                    //1.处理google 补单情况
                    patchGPOrder();

                    //2.处理注册推送
                    registerPush(context, true);


                } catch (Exception e) {
                    Log.e("yy", e.getMessage());
                    SDKHelper.loginFail(exinfo, UNKNOWN_ERROR, e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", e.getMessage());
                isBindFailofHasAchieve = false;
                int errorCode = UNKNOWN_ERROR;
                try {
                    // 90002 maps to USER_CANCEL; otherwise the message is parsed as JSON and
                    // status "-1004" gives SWITCH_NOBIND_ERROR. A message that is not JSON, or has
                    // no status, is reported as UNKNOWN_ERROR with the parse error text.
                    if (e.getErrCode() == 90002) {
                        errorCode = USER_CANCEL;
                        SDKHelper.loginFail(exinfo, errorCode, e.getMessage());
                        return;
                    }
                    JSONObject json = new JSONObject(e.getMessage());
                    boolean isSwitchBindError = json.getString("status").equals("-1004");
                    if (isSwitchBindError) {
                        errorCode = SWITCH_NOBIND_ERROR;
                    }
                    SDKHelper.loginFail(exinfo, errorCode, e.getMessage());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    SDKHelper.loginFail(exinfo, errorCode, e1.getMessage());
                }
            }
        };

        // Only way 13 starts a switch; any other value returns without any callback.
        switch (exinfo) {
            case BIND_WAY_FACEBOOK:
                Log.e("yy", "isBindFailofHasAchieve=" + isBindFailofHasAchieve);
                // After a -1003 bind failure this passes false, otherwise true.
                ISDKPlatform.getInstance().switchFacebookAccount(context, !isBindFailofHasAchieve, callback);//弹框标志与绑定标志 正好相反
                break;
        }
    }

    /**
     * 绑定账号  (FB , 系统预留字段)
     */
    //此时登录用的账号，能绑定，则切新；不能绑定则不管；上报原始数据
    public void bindAccount(final Activity activity, final int code) {

        // The bind-failure flag is reset here and set again only by a -1003 error below.
        Log.e("yy", "bindAccount-code=" + code);
        isBindFailofHasAchieve = false;
        ISDKCallback<String> callback = new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Both "uid" and "oid" must be present; a missing oid throws and is reported
                    // as bindAccFail even though its value is not used further.
                    JSONObject json = new JSONObject(s);
                    String currentUserId = json.getString("uid");
                    String currentOid = json.getString("oid");
                    Log.e("yy", currentUserId);

                    // Filled before uid changes, so the guest and bind pairs both carry the id and
                    // token that were current when binding started.
                    BindAccResult bindAccResult = new BindAccResult();
                    bindAccResult.setGuestUserId(uid);//旧
                    bindAccResult.setGuestToken(token);
                    bindAccResult.setBindUserId(uid);
                    bindAccResult.setBindToken(token);
                    bindAccResult.setType(code);
                    bindAccResult.setExInfo("");
                    SDKHelper.bindAccSuccess(bindAccResult);

                    //注意：处理facebook token
                    uid = currentUserId;//切换游戏内账号

                    // uid now holds the bound account; the token fetch then uploads it with the
                    // existing token field. Because loginResult is null, a completed upload
                    // delivers nothing, and a token error calls loginExFail if a callback is
                    // registered.
                    getFacebookToken(null, activity);

                } catch (Exception e) {
                    Log.e("yy", e.getMessage());
                    SDKHelper.bindAccFail(code, UNKNOWN_ERROR, e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {
                int errorCode = UNKNOWN_ERROR;
                // 90002 maps to USER_CANCEL; otherwise a JSON status of -1003 gives BIND_HAS_ERROR
                // and sets the flag that changes the next showLogin. Anything else, including text
                // that is not JSON, stays UNKNOWN_ERROR.
                if (e.getErrCode() == 90002) {
                    errorCode = USER_CANCEL;
                } else {
                    try {
                        JSONObject json = new JSONObject(e.getMessage());
                        int status = json.getInt("status");
                        boolean isBindError = String.valueOf(status).equals("-1003");//已经绑定过固定值
                        if (isBindError) {
                            errorCode = BIND_HAS_ERROR;
                            isBindFailofHasAchieve = true;
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                SDKHelper.bindAccFail(code, errorCode, e.getMessage());
                Log.e("yy", e.toString() + "----" + e.getErrCode());

            }
        };
        // Only way 13 starts a bind; any other code gets no callback.
        switch (code) {
            case BIND_WAY_FACEBOOK:
                ISDKPlatform.getInstance().bindFacebookAccount(activity, callback);
                break;
        }
    }

    public void updateAccSuccess() {

    }

    /**
     * 解绑账户（FB账号使用）
     */
    public void unBindAccount(Activity activity, final int code) {
        Log.e("yy", "unBindAccount-code=" + code);
        ISDKCallback<String> callback = new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success goes to SDKHelper on the UI thread, while the re-upload of the cached
                // Facebook token with type 1 starts from the callback's thread without waiting for
                // it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BindAccResult bindAccResult = new BindAccResult();
                        bindAccResult.setType(code);
                        SDKHelper.unBindAccSuccess(bindAccResult);
                    }
                });


                //注意：提交fb token
                postFbToken(null, fbToken, 1, "");
            }

            @Override
            public void onError(ISDKException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every unbind error is reported as UNKNOWN_ERROR with the ISDK message.
                        SDKHelper.unBindAccFail(code, UNKNOWN_ERROR, e.getMessage());
                    }
                });

            }
        };
        // Only way 13 starts an unbind; any other code gets no callback.
        switch (code) {
            case BIND_WAY_FACEBOOK:
                ISDKPlatform.getInstance().unbindFacebookAccount(activity, callback);
                break;
        }
    }

    /**
     * Fetches Google items on a new thread and always answers through localGoodsCallback with
     * {"localGoodsList":[...]}. Each SKU becomes productId, currencyCode, productName, price and
     * description; a parse error partway through keeps the items already converted.
     */
    private void getCyouProductList(final Activity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //google
                ISDKPlatform.getInstance().getItemsFormPlatform(context, "google", new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("yy", "getCyouProductList--" + result);

                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonResult = new JSONArray();
                        try {
                            JSONArray skuDetailsArr = new JSONArray(result);
                            for (int j = 0; j < skuDetailsArr.length(); j++) {
                                JSONObject skuDetails = skuDetailsArr.getJSONObject(j);
                                JSONObject itemObj = new JSONObject();
                                itemObj.put("productId", skuDetails.getString("productId"));
                                itemObj.put("currencyCode", skuDetails.getString("price_currency_code"));
                                itemObj.put("productName", skuDetails.getString("title"));
                                String newPrice = skuDetails.getString("price");
                                // Only ASCII letters are removed, e.g. "US$4.99" becomes "$4.99"
                                // and "4,99 €" stays as it is.
                                newPrice = newPrice.replaceAll("[a-zA-Z]", "");
                                itemObj.put("price", newPrice);
                                itemObj.put("description", skuDetails.getString("description"));
                                jsonResult.put(itemObj);
                            }
                        } catch (Exception e) {
                            android.util.Log.e("yy", "getCyouProductList--Exception=" + e.toString());
                        }
                        try {
                            jsonObject.put("localGoodsList", jsonResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            android.util.Log.e("yy", "getCyouProductList--Exception=" + e.toString());
                        }

                        SDKHelper.localGoodsCallback(jsonObject.toString());
                        Log.e("yy", "getCyouProductList--resultArray--\n" + jsonObject.toString());
                    }

                    @Override
                    public void onError(ISDKException e) {
                        Log.e("yy", "getCyouProductList--onError=" + e.getErrCode() + "--" + e.getMessage());
                        // On error the host still gets a callback, with an empty list.
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonResult = new JSONArray();
                        try {
                            jsonObject.put("localGoodsList", jsonResult);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            android.util.Log.e("yy", "getCyouProductList--Exception=" + e.toString());
                        }
                        SDKHelper.localGoodsCallback(jsonObject.toString());
                        Log.e("yy", "getCyouProductList--resultArray--\n" + jsonObject.toString());
                    }
                });
            }
        }).start();
    }

    /**
     * GooglePlay普通支付
     */
    public void pay(final Activity context, final PayParams param) {
        Log.e("yy", "pay-PayParams=" + param);

        // A null param is reported with way -1, since there is no pay way to read.
        if (param == null) {
            android.util.Log.e("yy", "pay param is null");
            SDKHelper.payFail(-1, UNKNOWN_ERROR, "pay param is null");
            return;
        }
        // Only pay way 1 is handled; any other value returns with no callback.
        switch (param.getPayWay()) {
            case 1:
                //处理补单
                patchGPOrder(new GpPatchCallback() {
                    // The purchase runs after the patch finishes, whether the patch succeeded or
                    // failed.
                    @Override
                    public void onSuccess(String patchSuccess) {
                        payByofficial(context, param);
                    }

                    @Override
                    public void onError(ISDKException patchErr) {
                        payByofficial(context, param);
                    }
                });
                break;
        }
    }

    /**
     * Patch without a callback, used after logins and after a purchase error 7.
     */
    private void patchGPOrder() {
        patchGPOrder(null);
    }

    private void patchGPOrder(final GpPatchCallback gpPatchCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("channel", "google");
        // Patching uses the activity stored by initSDK.
        ISDKPlatform.getInstance().patch(context, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String patchSuccess) {
                LogUtil.d(patchSuccess);
                // An empty result means no orders needed patching; either way a success reaches
                // the optional callback.
                if (StringUtils.isEmpty(patchSuccess)) {
                    Log.e("yy", "没有需要补的订单！");
                } else {
                    Log.e("yy", patchSuccess);
                }
                if (gpPatchCallback != null) {
                    gpPatchCallback.onSuccess(patchSuccess);
                }
            }

            @Override
            public void onError(ISDKException patchErr) {
                Log.e("yy", "patch--" + patchErr.getMessage() + "---" + patchErr.getErrCode());
                if (gpPatchCallback != null) {
                    gpPatchCallback.onError(patchErr);
                }
            }
        });
    }


    private void payByofficial(final Activity context, final PayParams param) {
        //1.google服务异常
        if (mGoogleServiceStatus == GOOGLE_SERVICE_WRONG) {
            // Google service was marked unavailable during init and no later Google login has
            // cleared the mark, so the purchase is not attempted.
            SDKHelper.payFail(param.getPayWay(), GOOGLE_SERVICE_WRONG, "google service is wrong or not login");//google不可用
            return;
        }
        // Maps PayParams onto the ISDK purchase keys; the order id travels as "pushInfo" and the
        // count as text.
        Bundle paymentParam = new Bundle();
        paymentParam.putString("groupId", param.getPlatformServerId());
        paymentParam.putString("roleId", param.getRoleId());
        paymentParam.putString("roleName", param.getRoleName());
        paymentParam.putString("pushInfo", param.getOrderId());
        paymentParam.putString("goodsId", param.getProductId());
        paymentParam.putString("goodsRegistId", param.getChannelProductId());
        paymentParam.putString("goodsName", param.getProductName());
        paymentParam.putString("goodsDesc", param.getProductDesc());
        paymentParam.putString("goodsPrice", param.getMoney());
        paymentParam.putString("goodsNum", String.valueOf(param.getCount()));
        paymentParam.putString("channel", "google");
        paymentParam.putBoolean("showDialog", true);

        ISDKPlatform.getInstance().purchase(context, paymentParam, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", "支付成功");
                SDKHelper.paySuccess(param);
                //1.上报cyou各个渠道埋点
                if (channelDataAnalysis != null) {
                    // getMoney must be numeric text, as Double.valueOf throws otherwise; an
                    // unparseable role level reaches the analytics as -10000.
                    channelDataAnalysis.onPay(param.getRoleId(), param.getOrderId(), Double.valueOf(param.getMoney()), param.getCoinType(), parseInteger(param.getRoleLevel()), context);
                }
            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", "支付失败--" + e.toString() + "---" + e.getErrCode());
                int errorCode = UNKNOWN_ERROR;
                // 90002 maps to USER_CANCEL; code 7 maps to GP_CONSUME_ERROR and starts a patch of
                // pending orders before the failure is reported; every other code is
                // UNKNOWN_ERROR.
                if (e.getErrCode() == 90002) {
                    errorCode = USER_CANCEL;
                } else if (e.getErrCode() == 7) {
                    errorCode = GP_CONSUME_ERROR;
                    //补单
                    patchGPOrder();
                }
                SDKHelper.payFail(param.getPayWay(), errorCode, e.getMessage());

            }
        });
    }

    /**
     * 社交插件(FB分享+Messenger分享+邀请)
     */
    public void socialPlugin(final Activity context, final SocialParams params) {
        if (params == null) {
            android.util.Log.e("yy", "socialPlugin param is null");
            SDKHelper.socialFail(UNKNOWN_ERROR, "socialParams is null");
            return;
        }
        Log.e("yy", "socialPlugin-SocialParams=" + new Gson().toJson(params));
        // 11 shares an image and 4 a link to Messenger, 7 a link and 6 a photo to the Facebook
        // wall, 8 invites friends, and both 9 and 10 invite to the game; any other code gets no
        // callback.
        switch (params.getCode()) {
            case 11:
                shareImageToChat(context, params);
                break;
            case 7:
                shareLinkToFbWall(context, params);
                break;
            case 6:
                sharePhotoToFbWall(context, params);
                break;
            case 8:
                inviteFbFriends(context, params);
                break;
            case 9:
                inviteGame(context, params);
                break;
            case 10:
                inviteGame(context, params);
                break;
            case 4:
                shareLinkToChat(context, params);
                break;

        }
    }

    private void shareLinkToChat(final Activity context, final SocialParams params) {
        //1.参数校验
        if (!isPackageInstalled(MESSENGER_PACKAGE, context)) {
            Log.e("yy", "Messenger client has not been installed--" + APPISNOTINSTALL);
            SDKHelper.socialFail(APPISNOTINSTALL, "Messenger client has not been installed");
            return;
        }
        //2.具体操作
        if (params.getUrl() == null || params.getUrl().equals("")) {
            // An empty or null URL returns without any social callback.
            android.util.Log.e("yy", "shareLinkToChat url is null");
            return;
        }
        // The parsed share link, despite the variable name.
        Uri imageUri = Uri.parse(params.getUrl());
        ISDKPlatform.getInstance().messageShareWithUrl(context, imageUri, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", "shareLinkToChat--sucess=" + s);
                SDKHelper.socialSuccess(params.getCode());

            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", "shareLinkToChat--fail=" + e.getMessage());
                // ISDK error codes pass through unchanged except 90002, which becomes USER_CANCEL.
                int error = e.getErrCode();
                if (e.getErrCode() == 90002) {
                    error = USER_CANCEL;
                }
                SDKHelper.socialFail(error, e.getMessage());

            }
        });
    }

    private void shareImageToChat(final Activity context, final SocialParams params) {

        //1.参数校验
        if (!isPackageInstalled(MESSENGER_PACKAGE, context)) {
            Log.e("yy", "Messenger client has not been installed--" + APPISNOTINSTALL);
            SDKHelper.socialFail(APPISNOTINSTALL, "Messenger client has not been installed");
            return;
        }
        //2.具体操作
        String imgType = "image/jpeg";
        // The path must be non-empty and point to an existing file; otherwise UNKNOWN_ERROR is
        // reported.
        if (params.getPhotoPath() == null || params.getPhotoPath().equals("") || !new File(params.getPhotoPath()).exists()) {
            android.util.Log.e("yy", "shareImageToChat photoPath is null");
            SDKHelper.socialFail(UNKNOWN_ERROR, "phtotPath is not invalid");
            return;
        }
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= 24) {//声明的FileProvider
            imageUri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    new File(params.getPhotoPath()));
        } else {
            //通常我们可以直接使用
            imageUri = Uri.fromFile(new File(params.getPhotoPath()));
        }
        // No callback is passed, so no socialSuccess or socialFail follows this share.
        ISDKPlatform.getInstance().messageShareWithApp(context, imgType, imageUri);
    }

    private void shareLinkToFbWall(final Activity context, final SocialParams params) {

        Bundle bundle = new Bundle();
        bundle.putString("facebook_share_image_url", params.getMediaUrl());
        bundle.putString("facebook_share_content_title", params.getTitle());
        bundle.putString("facebook_share_content_description", params.getDesc());
        bundle.putString("facebook_share_content_url", params.getUrl());
        // No image stream is sent; the image is given only by URL in the bundle.
        InputStream photoStream = null;
        ISDKPlatform.getInstance().share(context, bundle, photoStream, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String string) {
                Log.e("yy", string);
                SDKHelper.socialSuccess(params.getCode());

            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", e.getMessage() + "--" + e.getErrCode());
                int error = e.getErrCode();
                if (e.getErrCode() == 90002) {
                    error = USER_CANCEL;
                }
                SDKHelper.socialFail(error, e.getMessage());
            }
        });
    }

    /**
     * Needs the Facebook app; decoding and compressing run on a new thread, and every result is
     * posted back to the UI thread of the given activity.
     */
    private void sharePhotoToFbWall(final Activity context, final SocialParams params) {

        //1.参数校验
        if (!isPackageInstalled(FACEBOOK_PACKAGE, context)) {
            Log.e("yy", "facebook client has not been installed--" + APPISNOTINSTALL);
            SDKHelper.socialFail(APPISNOTINSTALL, "facebook client has not been installed");
            return;
        }
        //2.具体操作
        final Runnable m_Runnable = new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("facebook_share_content_title", params.getTitle());
                bundle.putString("facebook_share_content_description", params.getDesc());
                bundle.putString("facebook_share_content_url", params.getUrl());

                // 传入Bitmap对象
                Log.e("yy", "PhotoPath=" + params.getPhotoPath());
                // A null bitmap, from a missing or undecodable file, fails with params.getCode()
                // as the error code.
                Bitmap sharePicBitmap = getBitmapByFilePath(params.getPhotoPath());
                if (sharePicBitmap == null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SDKHelper.socialFail(params.getCode(), "photoPath can not find the bitmap");
                        }
                    });
                    return;
                }
                // PNG ignores the quality value; the bytes are copied into memory, so the bitmap
                // can be recycled before the share runs.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                sharePicBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                InputStream photoStream = new ByteArrayInputStream(baos.toByteArray());
                if (!sharePicBitmap.isRecycled()) {
                    sharePicBitmap.recycle();
                }
                ISDKPlatform.getInstance().share(context, bundle, photoStream, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("yy", s);
                                SDKHelper.socialSuccess(params.getCode());
                            }
                        });

                    }

                    @Override
                    public void onError(ISDKException e) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("yy", e.getMessage() + "--" + e.getErrCode());
                                int error = e.getErrCode();
                                if (e.getErrCode() == 90002) {
                                    error = USER_CANCEL;
                                }
                                SDKHelper.socialFail(error, e.getMessage());
                            }
                        });
                    }
                });
            }
        };
        new Thread(m_Runnable).start();
    }

    private void inviteFbFriends(final Activity context, final SocialParams params) {
        Bundle bundle = new Bundle();
        // Only the description is sent, as the invite message.
        bundle.putString("facebook_invite_message", params.getDesc());
        ISDKPlatform.getInstance().invite(context, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", s);
                SDKHelper.socialSuccess(params.getCode());
            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", e.getMessage());
                int error = e.getErrCode();
                if (e.getErrCode() == 90002) {
                    error = USER_CANCEL;
                }
                SDKHelper.socialFail(error, e.getMessage());
            }
        });
    }

    private void inviteGame(final Activity activity, final SocialParams params) {
        Bundle bundle = new Bundle();
        bundle.putString("data", params.getExInfo());
        // A null friend list becomes an array of one null element; otherwise the list is copied
        // into an array of the same size.
        bundle.putStringArray("ids", params.getFriendList() == null ? new String[1] : params.getFriendList().toArray(new String[params.getFriendList().size()]));
        bundle.putString("message", params.getDesc());
        ISDKPlatform.getInstance().inviteGame(activity, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("yy", s);
                SDKHelper.socialSuccess(params.getCode());

            }

            @Override
            public void onError(ISDKException e) {
                Log.e("yy", e.getMessage());
                int error = e.getErrCode();
                if (e.getErrCode() == 90002) {
                    error = USER_CANCEL;
                }
                SDKHelper.socialFail(error, e.getMessage());

            }
        });
    }

    /**
     * 打开个人中心（暂时取消实现）
     */
    public void openPersonalCenter(Activity activity, final String json_msg) {

        //1.参数校验
        if (json_msg == null) {
            // Only validates and logs; a non-null message opens nothing.
            android.util.Log.e("yy", "openPersonalCenter param is null");
            SDKHelper.openPersonalCenterCallback(UNKNOWN_ERROR, "openPersonalCenter param is null");
        } else {
            Log.e("yy", "openPersonalCenter-json_msg=" + json_msg);
        }
    }

    /**
     * 打开成就系统(谷歌成就+排行榜[有GooglePlay时显示])
     */
    public void openAchievementSystem(Activity activity, final AchievementParams param) {

        if (param == null) {
            android.util.Log.e("yy", "openAchievementSystem param is null");
            // A null param is reported with type -1.
            SDKHelper.openAchievementSystemCallback(-1, UNKNOWN_ERROR, "openAchievementSystem param is null");
            return;
        }
        Log.e("yy", "openAchievementSystem-AchievementParams=" + new Gson().toJson(param));
        //1、首先要处理google账号登入情况
        if (!AccountManager.getInstance().isGooglePlusConnected()) {
            // Without a Google connection only type 1 attempts a login, and success re-runs this
            // method, now connected, and refreshes products; other types return with no callback.
            // The login uses the stored activity.
            if (parseInteger(param.getType()) == 1) {//显示成就[必须登陆google plus]
                AccountManager.getInstance().loginWithGooglePlus(context, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        openAchievementSystem(activity, param);//重新触发成就系统
                        getCyouProductList(activity);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        Log.e("yy", e.toString() + "--" + e.getErrCode());
                        int errorCode = UNKNOWN_ERROR;
                        // A 90002 error reports USER_CANCEL with the fixed message; other errors
                        // keep UNKNOWN_ERROR with the ISDK message.
                        String message = "user cannel";
                        if (e.getErrCode() == 90002) {
                            errorCode = USER_CANCEL;
                        } else {
                            message = e.getMessage();
                        }
                        SDKHelper.openAchievementSystemCallback(parseInteger(param.getType()), errorCode, message);
                    }
                });
            }
        } else {
            //3.已经登陆google plus 账号
            ISDKCallback<String> callback = new ISDKCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.e("yy", "成就=success--" + s);
                    SDKHelper.openAchievementSystemCallback(parseInteger(param.getType()), SUCCESS, "success");
                }

                @Override
                public void onError(ISDKException e) {
                    Log.e("yy", "成就=error--" + e.toString());
                    SDKHelper.openAchievementSystemCallback(parseInteger(param.getType()), UNKNOWN_ERROR, e.getMessage());
                }
            };
            // 1 shows achievements, 2 unlocks or increments, 4 submits a score and 3 shows
            // leaderboards; an unparseable type gives -10000 and matches no case, so nothing is
            // called back.
            switch (parseInteger(param.getType())) {
                case 1://显示成就
                    ISDKPlatform.getInstance().showAchievements(activity, callback);
                    break;
                case 2://解锁成就
                    // An empty percent returns with no callback.
                    if (param.getAchievementFinishPercent() == null || param.getAchievementFinishPercent().equals(""))
                        return;
                    Bundle stepBundle = new Bundle();
                    stepBundle.putString("achievementID", param.getAchievementId());
                    // "100" or more unlocks, "40" increments by 40 steps, while "0", a negative
                    // value or unparseable text (-10000) does nothing.
                    if (parseInteger(param.getAchievementFinishPercent()) >= 100) {//直接解锁
                        ISDKPlatform.getInstance().unlockAchievement(activity, stepBundle, callback);
                    } else if (parseInteger(param.getAchievementFinishPercent()) > 0) {//分步增长
                        //增加分步成就
                        stepBundle.putInt("achievementStep", parseInteger(param.getAchievementFinishPercent()));
                        ISDKPlatform.getInstance().incrementAchievement(activity, stepBundle, callback);
                    }
                    break;
                case 4://提交排行榜成绩
                    Bundle bundle = new Bundle();
                    bundle.putString("achievementID", param.getAchievementId());
                    // The score is passed as the caller's text, without parsing.
                    bundle.putString("achievementScore", param.getAchievementScore());
                    ISDKPlatform.getInstance().submitScore(activity, bundle, callback);
                    break;
                case 3://排行榜
                    ISDKPlatform.getInstance().showLeaderBoards(activity, callback);

                    break;
            }
        }
    }

    /**
     * 打开客户服务（HelpShift FAQ/会话）
     */
    public void openCustomerService(Activity activity, final CustomerServiceParam param) {


        if (param == null) {
            android.util.Log.e("yy", "openCustomerService param is null");
            // A null param is reported with type -1.
            SDKHelper.openCustomerServiceCallback(-1, UNKNOWN_ERROR, "openCustomerService param is null");
            return;
        }
        Log.e("yy", "openCustomerService-CustomerServiceParam=" + new Gson().toJson(param));
        // Registered globally on each call, so later conversations get this user's metadata;
        // Helpshift calls it whenever it needs metadata.
        Support.setMetadataCallback(new MetadataCallable() {
            @Override
            public Metadata call() {
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("user_ID", param.getUserId());
                dataMap.put("server_name", param.getServerName());
                dataMap.put("server_number", param.getServerId());
                dataMap.put("tracked_charged_USD", param.getTrackedChargedDiamends());
                dataMap.put("character_level", param.getRoleLevel());
                dataMap.put("role_name", param.getRoleName());
                dataMap.put("role_id", param.getRoleId());

                // Tier from the charged value: "0" or unparseable (-10000) gives "tier 0", "50"
                // gives "tier 1", "500" gives "tier 2" and "1000" gives "tier 3".
                String tag = "tier ";//<=0(0) <=99（1） <=999（2）>999(3)
                float trackedCharged = parseFloat(param.getTrackedChargedDiamends());
                if (trackedCharged <= 0)
                    tag += "0";
                else if (trackedCharged <= 99)
                    tag += "1";
                else if (trackedCharged <= 999)
                    tag += "2";
                else
                    tag += "3";

                String[] tags = new String[]{tag};
                return new Metadata(dataMap, tags);
            }
        });
        // Email is not required, and Contact Us shows only after FAQs are viewed.
        ApiConfig.Builder configBuilder = new ApiConfig.Builder();
        configBuilder.setRequireEmail(false);
        configBuilder.setEnableContactUs(Support.EnableContactUs.AFTER_VIEWING_FAQS);
        // With no type, anything below 0.99 (or a charge that does not parse) opens the FAQ list
        // and anything else opens a conversation. For example, 0.5 shows FAQs and 0.99 shows the
        // conversation.
        if (param.getType() == null || param.getType().equals("")) {//无type时，充值不小于0.99才直接进会话
            if (parseFloat(param.getTrackedChargedDiamends()) < 0.99) {
                Support.showFAQs(activity, configBuilder.build());
            } else {
                Support.showConversation(activity, configBuilder.build());
            }

        } else {
            // Types 3 and 4 need the FAQ or section publish id; an unparseable or other type opens
            // nothing.
            switch (parseInteger(param.getType())) {
                case 1://所有FAQ列表
                    Support.showFAQs(activity, configBuilder.build());
                    break;
                case 2://直接进Conversation页
                    Support.showConversation(activity, configBuilder.build());
                    break;
                case 3://FAQ页
                    Support.showSingleFAQ(activity, param.getPublishId(), configBuilder.build());
                    break;
                case 4://具体分类FAQ
                    Support.showFAQSection(activity, param.getPublishId(), configBuilder.build());
                    break;
            }
        }
    }

    /**
     * 打开评价系统 playstore评分
     */
    public void openEvaluationSystem(Activity activity, final String json_msg) {

        //1.参数校验
        if (json_msg == null) {
            android.util.Log.e("yy", "openEvaluationSystem param is null");
            // A null message is reported as UNKNOWN_ERROR; otherwise the rating page opens with no
            // callback.
            SDKHelper.openEvaluationSystemCallback(UNKNOWN_ERROR, "openEvaluationSystem param is null");
        } else {
            Log.e("yy", "openEvaluationSystem-json_msg=" + json_msg);
            //2.具体操作
            int cancelCount = ISDKPlatform.getInstance().getRateTimes(context, ISDKPlatform.PROTOCOL_KEY_RATECANCEL);
            // The cancel count is only logged; goToRate runs whatever it is.
            Log.e("yy", "cancelCount=" + cancelCount);
            ISDKPlatform.getInstance().goToRate(activity);

        }
    }

    /**
     * 添加打点类型
     */
    public void gameEvent(Activity activity, final SubmitExtraDataParams submitExtraDataParams, final String exInfo) {

        //1.参数校验
        if (exInfo == null) {
            // A null exInfo skips both the event log and the analytics.
            android.util.Log.e("yy", "gameEvent and exinfo param is null");
            return;
        }
        Log.e("yy", "gameEvent-SubmitExtraDataParams=" + new Gson().toJson(submitExtraDataParams) + "\nexInfo=" + exInfo);
        //2.上报MBI打点

        try {
            // exInfo is JSON whose "code" is a comma list, e.g. {"code":"0,2","eventName":"x"}
            // gives ["0","2"], and the "0" sends the params code to printGameEventLog; a missing
            // code gives [""]. Invalid JSON is only logged.
            JSONObject exJson = new JSONObject(exInfo);
            List<String> decisionCodes = Arrays.asList(exJson.optString("code").split(","));
            if (decisionCodes.contains("0") && submitExtraDataParams != null) {
                ISDKPlatform.getInstance().printGameEventLog(activity, String.valueOf(submitExtraDataParams.getCode()));
                Log.e("yy", "point-gameEvent-mbi=" + submitExtraDataParams.getCode());
            }
            //3.上报cyou
            if (channelDataAnalysis != null) {
                if (exJson.has("eventName")) {
                    // With eventName present, code 0 (or no params) is passed as null. Without
                    // eventName, only a non-zero code is reported, using the code itself as the
                    // event name.
                    channelDataAnalysis.onNormalPoint(activity, exJson.getString("eventName"), submitExtraDataParams == null || submitExtraDataParams.getCode() == 0 ? null : String.valueOf(submitExtraDataParams.getCode()), decisionCodes);
                } else if (submitExtraDataParams != null && submitExtraDataParams.getCode() != 0) {
                    channelDataAnalysis.onNormalPoint(activity, String.valueOf(submitExtraDataParams.getCode()), null, decisionCodes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("yy", "gameEvent--Exception=" + e.toString());
        }
    }

    /**
     * 退出游戏--no use
     */
    public void exit(Activity context) {
        //game exit
    }

    /**
     * 游戏进入，登陆成功或者重新进入游戏触发
     */
    public void enterGame(final SubmitExtraDataParams params) {

        //1.参数校验
        if (params == null) {
            // Only checks for null; nothing is reported for valid params.
            android.util.Log.e("yy", "enterGame param is null");
            return;
        }
    }

    /**
     * 角色信息提交
     */
    public void submitExtraData(Activity context, final SubmitExtraDataParams params) {


        //1.参数校验
        if (params == null) {
            android.util.Log.e("yy", "submitExtraData param is null");
            return;
        }
        // Code 0 is the only case, and it does nothing.
        switch (params.getCode()) {
            case 0:
                break;
        }
    }

    /**
     * Toast显示
     */
    public void setFloatVisible(Activity context, boolean isShow) {
        // Shows the flag as a short toast.
        Toast.makeText(context, "setFloatVisible == > " + isShow, Toast.LENGTH_SHORT).show();
    }

    /**
     * HelpShift初始化方法
     */

    private void initHelpShift(Application application) {
        // Helpshift credentials come from the application's manifest meta-data; if the app info
        // cannot be read, empty strings are passed.
        ApplicationInfo appinfo = null;
        try {
            appinfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Core.init must come before Core.install.
        Core.init(All.getInstance());
        InstallConfig installConfig = new InstallConfig.Builder()
                .setEnableInAppNotification(true)//enable in app notification.
                .build();
        try {
            // Resources are initialised before the Helpshift install; an install failure is only
            // logged.
            ResourcesUtil.init(application);
            Core.install(application,
                    appinfo == null ? "" : appinfo.metaData.getString("helpshift_api_key"),
                    appinfo == null ? "" : appinfo.metaData.getString("helpshift_domain"),
                    appinfo == null ? "" : appinfo.metaData.getString("helpshift_app_id"),
                    installConfig);
        } catch (InstallException e) {
            Log.e("yy", "install call : " + e.getMessage());
        }
    }

    public SDKConfigData getSdkParams() {
        return sdkParams;
    }

    /**
     * Returns null for a null path, a missing file or a file BitmapFactory cannot decode.
     */
    public Bitmap getBitmapByFilePath(String photoPath) {
        Bitmap photoBmp = null;
        if (photoPath != null) {
            File file = new File(photoPath);
            if (file.exists())
                photoBmp = BitmapFactory.decodeFile(photoPath);
        }
        return photoBmp;
    }

    /**
     * 检测应用是否安装
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        // True only when the package is installed and enabled; an unknown package gives false.
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packagename, 0);
            if (info != null && info.enabled) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Registers the current uid with the push settings from sdkParams; an unparseable pushId
     * becomes -10000 and source is always "1". Both callers pass true for isNoCheckSame, and any
     * exception is only logged.
     */
    private void registerPush(Context context, boolean isNoCheckSame) {
        try {
            PushRegisterBean pushRegisterBean = new PushRegisterBean();
            pushRegisterBean.setOpenId(uid);
            if (sdkParams != null) {
                pushRegisterBean.setPushAddress(sdkParams.getValue("pushUrl"));
                pushRegisterBean.setPushClientKey(sdkParams.getValue("pushClientKey"));
                pushRegisterBean.setPushId(parseInteger(sdkParams.getValue("pushId")));
                pushRegisterBean.setPushChannel(sdkParams.getValue("pushChannel"));
                pushRegisterBean.setSource("1");
                pushRegisterBean.setExInfo("");
            }
            MelteviaPushSDK.getInstance().registerPush(context, pushRegisterBean, isNoCheckSame, new AbsPushCallback() {
                @Override
                public void onMessageReceived(Context context, Notifier notifier) {
                    // Received push messages are only logged.
                    Log.e("yy", "onMessageReceived=" + notifier.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("yy", e.getMessage());
        }
    }

    /**
     * Lets pay run the purchase once patching ends in either outcome.
     */
    private interface GpPatchCallback {

        void onSuccess(String patchSuccess);

        void onError(ISDKException patchErr);
    }

    /**
     * Returns -10000 for null or non-numeric text, which callers treat as matching no case, e.g.
     * "12" gives 12 and "" gives -10000; every result is logged.
     */
    private int parseInteger(String intStr) {
        int num;
        try {
            num = Integer.parseInt(intStr);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("PocketSDK", e.getMessage());
            num = -10000;//返回-10000自行处理
        }
        android.util.Log.e("PocketSDK", "parseInteger=" + num);
        return num;
    }

    /**
     * Same -10000 fallback for floats, e.g. "0.5" gives 0.5 and null gives -10000.
     */
    private float parseFloat(String floatStr) {
        float f;
        try {
            f = Float.parseFloat(floatStr);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("PocketSDK", e.getMessage());
            f = -10000;
        }
        android.util.Log.e("PocketSDK", "parseFloat=" + f);
        return f;
    }

    /**
     * Same -10000 fallback for doubles.
     */
    private double parseDouble(String doubleStr) {
        double d;
        try {
            d = Double.parseDouble(doubleStr);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("PocketSDK", e.getMessage());
            d = -10000;
        }
        android.util.Log.e("PocketSDK", "parseDouble=" + d);
        return d;
    }


    /**
     * Logs at info level under the tag "PocketSDK-" plus the subtag, e.g. e("yy", msg) logs under
     * "PocketSDK-yy"; an exception while logging is itself logged under "yy".
     */
    private class Log {
        public Log() {
        }

        public void e(String subtag, String content) {
            try {
                android.util.Log.i("PocketSDK-" + subtag, content);
            } catch (Exception e) {
                android.util.Log.e("yy", e.getMessage());
            }
        }
    }
}
