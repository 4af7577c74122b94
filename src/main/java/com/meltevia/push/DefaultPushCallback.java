package com.meltevia.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Used when the game set no callback: shows each message as a system notification.
 */
public class DefaultPushCallback extends AbsPushCallback {
	private static final String CHANNEL_ID = "push";
	/** Each message gets its own id, so a new one does not replace the previous. */
	private static int notifyId = 0;

	@Override
	public void onMessageReceived(Context context, Notifier notifier) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info).setContentTitle(notifier.getTitle())
				.setContentText(notifier.getText()).setAutoCancel(true);
		manager.notify(++notifyId, builder.build());
	}
}
