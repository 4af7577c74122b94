/*
 * Receives Firebase messages and hands any that carry a notification payload to the SDK's push
 * callback as a Notifier. It does so only when the stored push type is Firebase and
 * MelteviaPushSDK.isReceivePush agrees. Data-only messages, and every message under another push
 * type, are logged and dropped. Sent and deleted-message events are only logged.
 */
package com.meltevia.push.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltevia.push.Notifier;
import com.meltevia.push.MelteviaPushSDK;
import com.meltevia.push.utils.DeviceUtil;
import com.meltevia.push.utils.Log;

public class PushFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);
        Log.e("yy", "onMessageReceived");

        // getNotification is null for data-only messages, so it is guarded both here and in the
        // check below.
        Log.e("yy","body="+(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null));
        Log.e("yy","local="+DeviceUtil.getLocalPushType(getApplicationContext())+
        "---"+ MelteviaPushSDK.PushType.PUSH_FIREBASE.getValue()+"---isReceivePush="+MelteviaPushSDK.getInstance().isReceivePush(getApplicationContext()));

        //如果用户未注册，则不作任何处理；如果已注册且push不是firebase，则不作任何处理
        if(DeviceUtil.getLocalPushType(getApplicationContext()) == MelteviaPushSDK.PushType.PUSH_FIREBASE.getValue()
                && MelteviaPushSDK.getInstance().isReceivePush(getApplicationContext())){

            if(remoteMessage.getNotification() != null){

                // Title, body, icon and sound are copied straight from the notification.
                // getPushCallback is used without a null check, so a callback must be in place
                // before Firebase messages arrive.
                Notifier notifier = new Notifier();
                notifier.setTitle(remoteMessage.getNotification().getTitle());
                notifier.setText(remoteMessage.getNotification().getBody());
                notifier.setSmallIcon(remoteMessage.getNotification().getIcon());
                notifier.setSound(remoteMessage.getNotification().getSound());
                Log.e("yy",notifier.toString());

                MelteviaPushSDK.getInstance().getPushCallback().onMessageReceived(getApplicationContext(),notifier);
            }
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.e("yy","onMessageSent");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.e("yy","onDeletedMessages");
    }
}
