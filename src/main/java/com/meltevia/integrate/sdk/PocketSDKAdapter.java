/*
 * Forwards the host's activity and application lifecycle callbacks to the shared PocketSDK
 * instance, with the same arguments and no changes. The back key is not forwarded to PocketSDK; it
 * is answered straight away through SDKHelper.
 */
package com.meltevia.integrate.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.meltevia.integrate.adapter.ActivityListenerAdapter;
import com.meltevia.integrate.helper.SDKHelper;

/**
 * google渠道的生命周期适配（配置 plugin_3）
 */
public class PocketSDKAdapter extends ActivityListenerAdapter {

    @Override
    public void onPause() {
        PocketSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        PocketSDK.getInstance().onResume();
    }

    @Override
    public void onStop() {
        PocketSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        PocketSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three values are passed on untouched, and nothing here filters by requestCode, so
        // PocketSDK sees every result the activity gets.
        PocketSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PocketSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void applicationOnCreate(Application application) {
        // The application-level hooks go to the same singleton, so one adapter covers both
        // application and activity events.
        PocketSDK.getInstance().applicationOnCreate(application);
    }

    @Override
    public void applicationAttachBaseContext(Context base) {
        PocketSDK.getInstance().applicationAttachBaseContext(base);
    }

    /** 渠道无退出界面，返回0由游戏自行处理 */
    @Override
    public void backPressed() {
        SDKHelper.backPressedCallback(0);
    }
}
