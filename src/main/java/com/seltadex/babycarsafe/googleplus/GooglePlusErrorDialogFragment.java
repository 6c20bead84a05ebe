/*
 * Wraps the Play services error dialog in a support DialogFragment, so the fragment manager keeps
 * it with the hosting activity; it reads the same argument key names as
 * GooglePlayServicesErrorDialogFragment.
 */
package com.seltadex.babycarsafe.googleplus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Define a DialogFragment that displays the error dialog result from
 * GooglePlayServicesUtil.getErrorDialog.
 */
public final class GooglePlusErrorDialogFragment extends DialogFragment {
	public static final String ARG_ERROR_CODE = "errorCode";
	public static final String ARG_REQUEST_CODE = "requestCode";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		// The request code goes to getErrorDialog so the activity can match the resolution's
		// result in onActivityResult.
		return GooglePlayServicesUtil.getErrorDialog(
				args.getInt(ARG_ERROR_CODE), getActivity(),
				args.getInt(ARG_REQUEST_CODE));
	}
}
