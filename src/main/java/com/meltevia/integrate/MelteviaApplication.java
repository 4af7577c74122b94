package com.meltevia.integrate;

import android.app.Application;
import android.content.Context;

import com.meltevia.integrate.core.SdkManager;
import com.meltevia.integrate.lifecycle.ActivityLifecycleManager;

/**
 * Loads the SDK config and hands the application's start to the channel's adapter.
 */
public class MelteviaApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The adapter's class is named in the config, so the config is loaded first.
        SdkManager.getInstance().init(base);
        ActivityLifecycleManager.getInstance().initAdapter();
        ActivityLifecycleManager.getInstance().dispatchApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityLifecycleManager.getInstance().dispatchApplicationCreate(this);
    }
}
