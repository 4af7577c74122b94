/*
 * Initializes the integration layer against a central server. init either reports success at once
 * or builds a signed POST of device, app and package fields. It sends that POST asynchronously and
 * hands the decrypted reply to handleInitResponse on the UI thread. The reply's configInfo is
 * merged into the SDK config, and its updateInfo decides between reporting initSuccess and opening
 * UpdateActivity when the server's version is newer. All state is static, and init sets
 * initCallBack, which receives every later success or failure, so init must run before
 * handleInitResponse.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.core.SdkManager;
import com.meltevia.integrate.util.ConfigParser;
import com.meltevia.integrate.util.CryptoUtil;
import com.meltevia.integrate.util.DateUtil;
import com.meltevia.integrate.util.DeviceUtil;
import com.meltevia.integrate.util.LogUtil;
import com.meltevia.integrate.util.NetworkUtil;
import com.meltevia.integrate.util.SignUtil;
import com.meltevia.push.HttpConnectionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化SDK工具
 */
public class SdkInitHelper {
    /**
     * Stored by init and read by the response handlers; a later init replaces it, and it is null
     * if handleInitResponse runs without init.
     */
    public static GameInitCallBack initCallBack;
    /**
     * These static fields are read once, when the class is first used, so SdkManager must already
     * hold its config by then. handleInitResponse later replaces sdkConfig, but the string fields
     * below keep their load-time values.
     */
    private static SDKConfigData sdkConfig = SdkManager.getInstance().getSdkConfigData();
    private static String appId = sdkConfig.getValue("appId");
    private static String gameUrl = sdkConfig.getValue("gameUrl");
    private static String appKey = sdkConfig.getValue("appKey");
    private static String sdkVersion = sdkConfig.getValue("sdkVersion");
    private static String packageId = sdkConfig.getValue("packageId");
    private static String encryptKey = sdkConfig.getValue("encryptKey");

    /*调用init；
     *appId在server中是int的。
     */
    public static void init(final Activity activity, final GameInitCallBack gameInitCallBack) {
        initCallBack = gameInitCallBack;
        // An appId of "-1" reports success straight away and sends no request.
        if (appId.equals("-1")) { //如果是不依赖中心服初始化方法的
            gameInitCallBack.initSuccess(); //返回即可
            return;
        }
        // The path is appended directly to gameUrl, so gameUrl must carry its own trailing
        // separator.
        final StringBuffer str = new StringBuffer(gameUrl).append("client/abstract/init");
        Map<String, Object> params = new HashMap<>();

        // appId and packageId are parsed as integers, so a non-numeric value throws
        // NumberFormatException out of init before any request is sent.
        params.put("appId", Integer.parseInt(appId));
        params.put("source", 1);
        params.put("packageId", Integer.parseInt(packageId));

        sendInitRequest(activity, str.toString(), params);
    }

    /**
     * 发送init请求。
     *
     * @param activity
     * @param str
     * @param params
     */
    private static void sendInitRequest(final Activity activity, String str, Map<String, Object> params) {

        // Fills in the device and client fields, then signs; source, appId and packageId must
        // already be in params, because the signature reads them back from the map.
        params.put("network", NetworkUtil.isWifi(activity) ? 0
                : 1); // 0：WIFI
        params.put("model", Build.MODEL); // 机型
        params.put("operatorOs", "android" + Build.VERSION.RELEASE); // 手机系统版本
        params.put(
                "deviceNo",
                DeviceUtil.getDeviceNo(activity));
        params.put(
                "device",
                DeviceUtil.getDevice(activity));
        params.put("androidId", DeviceUtil.getAndroidId(activity)); // AndroidId
        params.put("version", DeviceUtil.getVersion(activity));
        params.put("sdkVersion", sdkVersion); // sdk version name
        params.put("clientTime",
                DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // timestamp is both sent and signed, so the signed value matches the one in the request.
        params.put("timestamp", System.currentTimeMillis());
        // The signed text joins packageId, timestamp, source, appId and appKey with no separators.
        // For packageId 7, timestamp 123, source 1 and appId 42 it is "712314" followed by appKey.
        // appKey itself is never put in params.
        StringBuffer sb = new StringBuffer().append(params.get("packageId"));
        sb = sb.append(params.get("timestamp"))
                .append(params.get("source"))
                .append(params.get("appId")).append(appKey);
        final String sign = SignUtil.sign(sb.toString());
        params.put("sign", sign);
        // The request runs asynchronously. A transport failure is reported through
        // SDKHelper.initFail with 111101, while a reply is moved onto the activity's UI thread
        // before it is parsed.
        HttpConnectionUtil.asyncConnect(str, params, HttpConnectionUtil.HttpMethod.POST, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault(String responseMsg) {
                LogUtil.i("Integrate SDK init Fail msg:" + responseMsg);
                SDKHelper.initFail(111101, responseMsg);
            }

            @Override
            public void onComplete(final String response) {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        handleInitResponse(activity, response);
                    }
                });
            }
        });
    }

    public static void handleInitResponse(final Activity activity,
                                          String response) {
        try {
            // Any decrypt, JSON or parse exception below is printed and reported as initFail
            // 111102.
            String strNew = CryptoUtil.decrypt(response, encryptKey);
            JSONObject res = new JSONObject(strNew);
            LogUtil.d(strNew);
            // Only code 200 continues; any other code is reported to initCallBack.initFail with
            // 111102 and the code in the message.
            final int code = res.getInt("code");
            if (code == 200) {
                //update info
                String data = res.optString("data");
                JSONObject jsonData = new JSONObject(data);
                // optString returns "" rather than null for a missing key, so the parser is called
                // even when configInfo is absent.
                String configInfo = jsonData.optString("configInfo");
                if (configInfo != null) {
                    ConfigParser parser = new ConfigParser();
                    // The parsed result replaces the static sdkConfig, so channelName and
                    // advChannel below are read from the merged config.
                    sdkConfig = parser.parse(SdkManager.getInstance().getSdkConfigData(), configInfo);
                    LogUtil.i(sdkConfig.toString());
                }
                String updateInfo = jsonData.optString("updateInfo");
                // A missing updateInfo gives "", and new JSONObject("") throws, which lands in the
                // catch and reports initFail 111102. A missing updateWay gives 0, the
                // plain-success branch.
                JSONObject jsonUpdateInfo = new JSONObject(updateInfo);
                final int updateWay = jsonUpdateInfo.optInt("updateWay");
                final String updatePath = jsonUpdateInfo.optString("updatePath");
                final String versionName = jsonUpdateInfo.optString("versionName");
                final String versionCode = DeviceUtil.getVersion(activity);
                // For channelName "abc" and advChannel "x" the file name is "abc_x.apk".
                final String fileName = sdkConfig.getValue("channelName") + "_" + sdkConfig.getValue("advChannel") + ".apk";
                // Ways 3 and 4 both compare the server's versionName with the local version. Only
                // when the server's is newer do they open UpdateActivity, passing the way as
                // "type", and in that case initCallBack is not called here. Way 0 and every other
                // value report initSuccess.
                switch (updateWay) {
                    case 0:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initCallBack.initSuccess();
                            }
                        });
                        break;
                    case 3:
                        if (isNewerVersion(versionName, versionCode)) {
                            startUpdateActivity(updateWay, updatePath, fileName);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCallBack.initSuccess();
                                }
                            });
                        }
                        break;
                    case 4:
                        if (isNewerVersion(versionName, versionCode)) {
                            startUpdateActivity(updateWay, updatePath, fileName);
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initCallBack.initSuccess();
                                }
                            });
                        }
                        break;
                    default:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initCallBack.initSuccess();
                            }
                        });
                        break;
                }
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initCallBack.initFail(111102, "sdk server code is"
                                + code);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other outcomes, this failure is reported on the thread that called
            // handleInitResponse instead of being posted to the UI thread.
            initCallBack.initFail(111102, e.toString());
        }
    }

    private static void startUpdateActivity(int updateWay, String updatePath, String fileName) {
        // The Intent is built from the SdkManager context, not from the activity passed to init.
        Intent intent = new Intent(SdkManager.getInstance().getContext(), UpdateActivity.class);
        intent.putExtra("type", updateWay);
        intent.putExtra("updatePath", updatePath);
        intent.putExtra("fileName", fileName);
        SdkManager.getInstance().getContext().startActivity(intent);
    }

    /**
     * 比较两个版本号的大小（逐段比较）
     *
     * @param version1Str
     * @param version2Str
     * @return version1Str > version2Str 时返回true
     */
    public static boolean isNewerVersion(String version1Str, String version2Str) {
        // Compared part by part between dots, a longer part sorting after a shorter one, so
        // "1.10" is newer than "1.9"; with equal leading parts, more parts is newer. Null
        // arguments throw NullPointerException.
        String[] parts1 = version1Str.split("\\."), parts2 = version2Str.split("\\.");
        for (int i = 0; i < Math.min(parts1.length, parts2.length); i++) {
            // Parts of equal length are compared as strings, which for digits matches numeric
            // order. A leading zero counts as a longer part, so "1.01" is newer than "1.1".
            int diff = parts1[i].length() != parts2[i].length() ? parts1[i].length() - parts2[i].length() : parts1[i].compareTo(parts2[i]);
            if (diff != 0)
                return diff > 0;
        }
        // When all shared parts tie, "2.0.1" has three parts against the two of "2.0" and is
        // newer; equal versions give false.
        return parts1.length > parts2.length;
    }

}
