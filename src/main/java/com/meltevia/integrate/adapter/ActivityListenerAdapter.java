/*
 * Base class for a channel adapter where every hook has an empty body, so a subclass overrides
 * only the events it needs and the others are ignored.
 */
package com.meltevia.integrate.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 渠道的生命周期监听（由 ActivityLifecycleManager 分发），默认空实现
 */
public abstract class ActivityListenerAdapter {

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void launchActivityOnCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * The activity's own back key, kept apart from backPressed, which answers a back request made
     * by the game.
     */
    public void onBackPressed() {
    }

    /** 游戏请求的返回键处理 */
    public void backPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void activityAttachBaseContext(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void applicationAttachBaseContext(Context base) {
    }
}
