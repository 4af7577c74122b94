/*
 * Wraps two Google queries behind a lazily created singleton: reading the current Firebase
 * instance-id token, and deciding whether Google Play services can support push. isEnable maps the
 * availability result code to a boolean and logs a line for each status it recognises.
 */
package com.meltevia.push.firebase;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

public class PushFirebaseUtil {

    private static PushFirebaseUtil instance = null;

    /**
     * The instance is created on the first call. The class has no other fields, so it carries no
     * state between calls.
     */
    public static PushFirebaseUtil getInstance() {
        if (instance == null) {
            instance = new PushFirebaseUtil();
        }
        return instance;
    }

    public String getToken(){
        // Returns whatever FirebaseInstanceId currently holds, which can be null before a token
        // exists.
        return FirebaseInstanceId.getInstance().getToken();
    }

    public boolean isEnable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        // Statuses that may still become usable count as enabled: updating, update required and
        // missing permission. Missing, disabled and invalid count as not enabled. Any other code
        // matches no case and leaves push false.
        boolean push = false;
        switch (resultCode) {
            case ConnectionResult.SUCCESS:
                push = true;
                Log.e("pushlib", "google service is success");
                break;
            case ConnectionResult.SERVICE_UPDATING:
                push = true;
                Log.e("pushlib", "google service is updating");
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                push = true;
                Log.e("pushlib", "google service version update required");
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                push = true;
                Log.e("pushlib", "google service is missing permission");
                break;
            case ConnectionResult.SERVICE_MISSING:
                push = false;
                Log.e("pushlib", "google service is missing");
                break;
            case ConnectionResult.SERVICE_DISABLED:
                push = false;
                Log.e("pushlib", "google service is disabled");
                break;
            case ConnectionResult.SERVICE_INVALID:
                push = false;
                Log.e("pushlib", "google service is invalid");
                break;
        }
        return push;
    }

}
