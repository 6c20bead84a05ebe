/*
 * Builds a plain-text ACTION_SEND aimed at a single package, so no app chooser appears.
 */
package com.seltadex.babycarsafe.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.seltadex.babycarsafe.R;

public class ShareUtils {

	/**
	 * Hands the app's share text to the given app on the device, or says that it is not installed.
	 */
	public static void shareText(Activity activity, String packageName, String appName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
		share.setPackage(packageName);
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent. That skips
			// startActivity and shows the toast naming appName instead.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			activity.startActivity(share);
		} catch (PackageManager.NameNotFoundException e) {
			new Toasty(activity).showToast(activity.getString(R.string.share_app_missing, appName));
		}
	}
}
