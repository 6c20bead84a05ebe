/*
 * Posts an ongoing notification under NOTIFICATION_ID and keeps the NotificationManager in a
 * static field, so stopToDisplayNotification can cancel it later without a context. Calling
 * displayNotification again with the same id replaces the message instead of adding a second
 * notification.
 */
package com.seltadex.babycarsafe.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.ui.MoreSettingActivity;

/**
 * The app's one status notification. Tapping it opens the settings screen.
 */
public class NotificationUtils {
	public static final int NOTIFICATION_ID = 1;
	private static NotificationManager mNotificationManager;

	public static void displayNotification(Context context, String message) {
		Intent intent = new Intent(context, MoreSettingActivity.class);
		intent.putExtra("isFromNotification", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
		// refresh its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(contentIntent)
				.setOngoing(true)
				.build();
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	public static void stopToDisplayNotification() {
		// If nothing has been displayed since the process started, the manager is still null and
		// there is nothing to cancel.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	}
}
