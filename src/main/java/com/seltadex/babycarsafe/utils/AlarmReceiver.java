/*
 * Passes every extra of the firing intent on to SpeechToTextActivity. It starts that activity as a
 * new task because a receiver has no task of its own.
 */
package com.seltadex.babycarsafe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.ui.SpeechToTextActivity;

/**
 * The snooze alarm: clears the snooze timer and asks the "second" question.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The snooze timer is stopped only while the tracker service reports itself running.
		if (SpeedTrackerService.IsTrackerServiceRunning()) {
			SpeedTrackerService.stopSnoozePopupAlarm();
		}
		Intent mIntent = new Intent(context, SpeechToTextActivity.class);
		mIntent.putExtras(intent);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}
}
