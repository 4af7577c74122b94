/** Stand-in for the platform SDK com.changyou.isdk (not served by any registry): Google sign-in always succeeds. */
package com.changyou.isdk.account.manager;

import android.app.Activity;

import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.game.ISDKPlatform;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private volatile boolean googleConnected;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isGooglePlusConnected() {
        return googleConnected;
    }

    public void loginWithGooglePlus(Activity activity, boolean showDialog, ISDKCallback<String> cb) {
        ISDKPlatform.answer(cb, () -> {
            googleConnected = true;
            return "{\"googlePlus\":\"connected\"}";
        });
    }
}
