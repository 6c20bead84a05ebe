/*
 * Acts only on intents whose start_gps extra is "start"; any other broadcast that reaches it does
 * nothing.
 */
package com.seltadex.babycarsafe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.seltadex.babycarsafe.ui.GPSEnableActivity;

/**
 * SpeedTrackerService's repeating GPS check: while GPS is off, it asks the user to switch it on,
 * once.
 */
public class GPSOnReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("start".equals(intent.getStringExtra("start_gps"))) {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// GPSEnableActivity's static mActivity and isVisible mark a screen that is already
			// open, so repeated alarms don't stack copies while one shows. NEW_TASK is needed
			// because a receiver's context has no task.
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& GPSEnableActivity.mActivity == null && !GPSEnableActivity.isVisible) {
				Intent mIntent = new Intent(context, GPSEnableActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		}
	}
}
