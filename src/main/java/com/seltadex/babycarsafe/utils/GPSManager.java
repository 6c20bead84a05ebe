/*
 * Turns location off by one of two routes, chosen by the platform version.
 */
package com.seltadex.babycarsafe.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Switches GPS off as far as the platform lets the app: the system refuses it without the
 * secure-settings permission, and the caller catches that.
 */
public class GPSManager {
	Context mContext;

	public GPSManager(Context context) {
		mContext = context;
	}

	public void turnGPSOff(Context context) {
		// Build.VERSION_CODES.P is API 28, where setLocationEnabledForUser exists. That call
		// switches all location off for the current user, not only the GPS provider. Older
		// versions clear the GPS provider flag in secure settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			manager.setLocationEnabledForUser(false, Process.myUserHandle());
		} else {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER, false);
		}
	}
}
