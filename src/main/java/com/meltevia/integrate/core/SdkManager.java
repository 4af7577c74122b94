/*
 * Process-wide singleton holding the parsed SDK config and the game activity recorded by
 * MelteviaSDK.initSDK; the config object is final, so every caller shares one map that init fills
 * in place.
 */
package com.meltevia.integrate.core;

import android.app.Activity;
import android.content.Context;

import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.util.ConfigParser;

import java.io.InputStream;
import java.util.Scanner;

/**
 * SDK配置与游戏Activity的持有者
 */
public class SdkManager {
    private static SdkManager instance;
    private final SDKConfigData sdkConfigData = new SDKConfigData();
    private Activity context;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * 读取 assets/sdk_config.json（Application.attachBaseContext 中调用）
     */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open("sdk_config.json")) {
            // The \A delimiter makes next() return the whole stream as one string; an empty file
            // throws NoSuchElementException, which is caught below and leaves the config empty, as
            // a missing asset does.
            new ConfigParser().parse(sdkConfigData, new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SDKConfigData getSdkConfigData() {
        return sdkConfigData;
    }

    /** 游戏Activity（MelteviaSDK.initSDK 时设置） */
    public Activity getContext() {
        // Null until MelteviaSDK.initSDK has run.
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
