/*
 * Stand-in for Google Play services' client class of this name (the real client comes only as
 * AARs this build can't use). It asks the device whether the Play services program is installed
 * and builds a plain dialog when it is not. Only the members the app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil {
	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
	private static final int SUCCESS = 0;
	private static final int SERVICE_MISSING = 1;

	private GooglePlayServicesUtil() {
	}

	/**
	 * Unlike the library, this checks only that the package is installed, not its version or
	 * whether it is enabled.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return SERVICE_MISSING;
		}
	}

	/**
	 * Ignores requestCode, unlike the library.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services is not installed on this device (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
