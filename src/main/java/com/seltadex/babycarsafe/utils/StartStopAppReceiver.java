/*
 * Dispatches on the start_stop_App extra; any other value, or none, is ignored.
 */
package com.seltadex.babycarsafe.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltadex.babycarsafe.ui.SpeechToTextActivity;

/**
 * The popup's timers: "close" ends an unanswered popup, "start" asks the same question again.
 */
public class StartStopAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("start_stop_App");
		if ("close".equals(action)) {
			// Closing works through SpeechToTextActivity's static mContext, which is null when no
			// popup is open, so the call does nothing then.
			if (SpeechToTextActivity.mContext != null) {
				SpeechToTextActivity.mContext.finish();
			}
		} else if ("start".equals(action)) {
			Intent mIntent = new Intent(context, SpeechToTextActivity.class);
			// Copies every extra of the alarm's intent, so the reopened popup gets the same
			// question data as before.
			mIntent.putExtras(intent);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
}
