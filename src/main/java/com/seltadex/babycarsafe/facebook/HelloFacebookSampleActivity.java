/*
 * A screen with no layout of its own: on creation it passes the package in FACEBOOK_PACKAGE to
 * ShareUtils.shareText and then closes itself.
 */
package com.seltadex.babycarsafe.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.seltadex.babycarsafe.utils.ShareUtils;

/**
 * Hands the share text to the Facebook app on the device, or says that there is none.
 */
public class HelloFacebookSampleActivity extends Activity {
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareUtils.shareText(this, FACEBOOK_PACKAGE, "Facebook");
		// Finishes whether or not the share started, so this empty screen never stays on the back
		// stack.
		finish();
	}
}
