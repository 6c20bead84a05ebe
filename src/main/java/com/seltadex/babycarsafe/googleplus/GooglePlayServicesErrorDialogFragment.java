/*
 * Shows the Google Play services error dialog for an error code and request code that callers pass
 * in the fragment's arguments Bundle.
 */
package com.seltadex.babycarsafe.googleplus;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

public final class GooglePlayServicesErrorDialogFragment extends
		DialogFragment {

	public static final String ARG_ERROR_CODE = "errorCode";

	public static final String ARG_REQUEST_CODE = "requestCode";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Callers must set arguments with both keys before the dialog is shown; getInt yields 0
		// for an absent key.
		Bundle args = getArguments();

		return GooglePlayServicesUtil.getErrorDialog(args.getInt(ARG_ERROR_CODE),
				getActivity(), args.getInt(ARG_REQUEST_CODE));

	}

}
