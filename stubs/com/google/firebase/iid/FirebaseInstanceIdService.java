/** Stand-in for Firebase Instance ID's token service (not served by any registry: FirebaseInstanceIdService and the no-argument getToken() are in no served release). */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
