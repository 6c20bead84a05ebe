package com.seltadex.babycarsafe.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.utils.Toasty;

/**
 * Hands the share text to the Facebook app on the device, or says that there is none.
 */
public class HelloFacebookSampleActivity extends Activity {
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
		share.setPackage(FACEBOOK_PACKAGE);
		try {
			getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			startActivity(share);
		} catch (PackageManager.NameNotFoundException e) {
			new Toasty(this).showToast(getString(R.string.share_app_missing, "Facebook"));
		}
		finish();
	}
}
