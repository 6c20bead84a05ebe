/*
 * Checks Google Play services before it shares. If the check returns anything but SUCCESS, the
 * error code and REQUEST_CODE_RESOLVE_ERR go into the arguments of a
 * GooglePlusErrorDialogFragment, and the activity stays open under that dialog. Otherwise
 * ShareUtils.shareText sends the share text to GOOGLE_PLUS_PACKAGE and the activity finishes.
 */
package com.seltadex.babycarsafe.googleplus;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.seltadex.babycarsafe.utils.ShareUtils;

/**
 * Hands the share text to the Google+ app. Without Google Play services it shows why not.
 */
public class ShareActivity extends FragmentActivity {
	public static final String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
	/** Google Play services' code for "available". */
	private static final int SUCCESS = 0;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (errorCode != SUCCESS) {
			GooglePlusErrorDialogFragment dialog = new GooglePlusErrorDialogFragment();
			Bundle args = new Bundle();
			args.putInt(GooglePlusErrorDialogFragment.ARG_ERROR_CODE, errorCode);
			args.putInt(GooglePlusErrorDialogFragment.ARG_REQUEST_CODE, REQUEST_CODE_RESOLVE_ERR);
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "error");
			// Returns without finish(), so the dialog still has a live activity and fragment
			// manager to show in.
			return;
		}
		ShareUtils.shareText(this, GOOGLE_PLUS_PACKAGE, "Google+");
		finish();
	}
}
