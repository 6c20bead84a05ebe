/*
 * Builds its dialog from the fragment's arguments when it is shown, so the arguments bundle must
 * be set before show() and must carry dialog_id.
 */
package com.seltadex.babycarsafe.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialogs of the settings screens, chosen by the "dialog_id" argument: 2 is a time picker at the
 * "hour" and "minute" arguments that reports to the activity.
 */
public class CustomDialogFragment extends DialogFragment {
	public static final int TIME_PICKER_DIALOG = 2;

	public CustomDialogFragment() {
	}

	public CustomDialogFragment(Activity activity) {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args.getInt("dialog_id") == TIME_PICKER_DIALOG) {
			// The hosting activity must implement TimePickerDialog.OnTimeSetListener, or this cast
			// throws ClassCastException. The final true selects a 24-hour clock.
			return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(),
					args.getInt("hour"), args.getInt("minute"), true);
		}
		return super.onCreateDialog(savedInstanceState);
	}
}
