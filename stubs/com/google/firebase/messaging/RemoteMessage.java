/** Stand-in for Firebase Cloud Messaging's message (not served by any registry: FirebaseInstanceIdService and the no-argument getToken() are in no served release): built from the FCM bundle keys. */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private static final String PREFIX = "gcm.notification.";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Null for a data-only message (no gcm.notification.* key). */
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith(PREFIX)) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return bundle.getString(PREFIX + "title");
        }

        public String getBody() {
            return bundle.getString(PREFIX + "body");
        }

        public String getIcon() {
            return bundle.getString(PREFIX + "icon");
        }

        public String getSound() {
            return bundle.getString(PREFIX + "sound");
        }
    }
}
