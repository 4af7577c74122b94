/*
 * Routes Activity and Application lifecycle events to one ActivityListenerAdapter plugin through a
 * lazily created singleton. initAdapter loads the plugin once, and every dispatch method forwards
 * to it. Each dispatch does nothing while the adapter is null, so events sent before initAdapter,
 * or after a lookup that yields null, are dropped.
 */
package com.meltevia.integrate.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltevia.integrate.PluginFactory;
import com.meltevia.integrate.adapter.ActivityListenerAdapter;

/**
 * 用于处理Activity的生命周期
 */
public class ActivityLifecycleManager {
    private static ActivityLifecycleManager instance = null;
    private boolean initialized = false;

    private ActivityListenerAdapter adapter;

    private ActivityLifecycleManager() {
    }

    /**
     * Created on the first call; there is no locking around the null check.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }


    /**
     * Activity生命周期代理实现类初始化
     */
    public void initAdapter() {
        // The flag is set before the lookup, so a lookup that throws or returns null is not
        // retried by later calls.
        if (!initialized) {
            initialized = true;
            // The plugin returned for 3 is cast to ActivityListenerAdapter; a plugin of another
            // type throws ClassCastException here.
            adapter = (ActivityListenerAdapter) PluginFactory.getInstance().initPlugin(3);
        }
    }

    /**
     * Only the create events receive the Activity; the other activity events are forwarded without
     * it.
     */
    public void dispatchCreate(Activity activity,Bundle bundle) {
        if(adapter!=null){
            adapter.onCreate(activity,bundle);
        }
    }
    public void dispatchPause() {
        if(null != adapter){
            adapter.onPause();
        }
    }

    public void dispatchResume() {
        if(null != adapter){
            adapter.onResume();
        }
    }
    public void dispatchRestart() {
        if(null != adapter){
            adapter.onRestart();
        }
    }
    public void dispatchStart() {
        if(null != adapter){
            adapter.onStart();
        }
    }
    public void dispatchBackPressed() {
        if(null != adapter){
            adapter.onBackPressed();
        }
    }

    /**
     * Calls the adapter's backPressed, which is separate from the onBackPressed reached through
     * dispatchBackPressed.
     */
    public void dispatchCustomBackPressed() {
        if(null != adapter){
            adapter.backPressed();
        }
    }
    public void dispatchNewIntent(Intent intent) {
        if(null != adapter){
            adapter.onNewIntent(intent);
        }
    }

    public void dispatchStop() {
        if(null != adapter){
            adapter.onStop();
        }
    }

    public void dispatchDestroy() {
        if(null != adapter){
            adapter.onDestroy();
        }
    }

    public void dispatchAttachBaseContext(Context context) {
        if(null != adapter){
            adapter.activityAttachBaseContext(context);
        }
    }
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if(null !=adapter){
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(null !=adapter){
            adapter.onRequestPermissionsResult(requestCode, permissions,grantResults);
        }
    }
    /**
     * Application-level events also need initAdapter to have run first, or they are dropped.
     */
    public void dispatchApplicationCreate(Application application) {
        if(null !=adapter){
            adapter.applicationOnCreate(application);
        }
    }
    public void dispatchApplicationAttachBaseContext(Context base) {
        if(null !=adapter){
            adapter.applicationAttachBaseContext(base);
        }
    }

    /**
     * Forwards the launch activity's creation to launchActivityOnCreate, which is distinct from
     * the onCreate reached through dispatchCreate.
     */
    public void dispatchLaunchActivityCreate(Activity activity, Bundle savedInstanceState) {
        if(null !=adapter){
            adapter.launchActivityOnCreate(activity,savedInstanceState);
        }
    }


}
