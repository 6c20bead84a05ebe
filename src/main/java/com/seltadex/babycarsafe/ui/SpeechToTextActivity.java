/*
 * Shows a full-screen popup over the lock screen, keeping the screen on and holding a CPU wake
 * lock until onDestroy, that asks Yes or No (Snooze in snooze mode) and passes the answer to
 * SpeedTrackerService. Opening it starts or stops the service's alarm sound and removes the GPS
 * pinger task. Each answer sets the service's static fields and mirrors them into Preferences;
 * every answer except Yes in snooze mode also reschedules the pinger. If voice recognition is
 * enabled, a recognizer is launched after two seconds, and a spoken "yes" or "no" clicks the
 * matching button. If no answer comes, static handlers broadcast "close" and later "start" to
 * StartStopAppReceiver, and every answer cancels them through removeAllCallback.
 */
package com.seltadex.babycarsafe.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.utils.AlarmAlertWakeLock;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;
import com.seltadex.babycarsafe.utils.NotificationUtils;
import com.seltadex.babycarsafe.utils.StartStopAppReceiver;

import java.util.ArrayList;

public class SpeechToTextActivity extends Activity {
	/**
	 * This holds the current instance so the static runnables can send broadcasts. It is set in
	 * onCreate; the screens and receivers that stop tracking clear it.
	 */
	public static Activity mContext = null;
	/**
	 * True only between onResume and onPause; static so other code can check it without an
	 * instance.
	 */
	public static boolean isVisible = false;
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1F;

	/* start and stop App */
	static Bundle mBundle = new Bundle();
	/**
	 * Static, so the scheduled broadcasts outlive this instance, and removeAllCallback can cancel
	 * them without one.
	 */
	private static Handler mystartHandler = new Handler();
	private static Handler mycloseHandler = new Handler();

	/**
	 * Sends "close" under the key "start_stop_App" in the shared mBundle, so the receiver also
	 * gets any extras copied into mBundle in onCreate.
	 */
	private static Runnable closeControls = new Runnable() {

		@Override
		public void run() {
			Intent mIntent = new Intent(mContext, StartStopAppReceiver.class);
			mBundle.putString("start_stop_App", "close");
			mIntent.putExtras(mBundle);
			mContext.sendBroadcast(mIntent);
		}

	};

	/**
	 * Works like closeControls but sends "start", and skips sending when mContext has been
	 * cleared.
	 */
	private static Runnable startControls = new Runnable() {
		public void run() {
			if (mContext != null) {
				Intent mIntent = new Intent(mContext, StartStopAppReceiver.class);

				mBundle.putString("start_stop_App", "start");
				mIntent.putExtras(mBundle);
				mContext.sendBroadcast(mIntent);
			}
		}
	};

	/**
	 * Close is posted at 50 s and start at 60 s, so an unanswered popup sends the close broadcast
	 * ten seconds before the start one.
	 */
	final private int delayTime50sec = 50 * 1000; // 50 secs
	final private int delayTime60sec = 60 * 1000; // 60 secs

	final private int ANNOUNCEMENT_TIME = 2 * 1000; // the placeholder clips last under a second
	Handler AnnounceMentHandler = new Handler();
	String AnnauncementStr = "";
	Button mNO, mYEs;
	/**
	 * True when the "snoozeEnable" extra is exactly "yes". It stops the alarm instead of starting
	 * it, relabels No as Snooze, and selects the other branch in both answer handlers.
	 */
	boolean isSnoozeEnable = false;
	/**
	 * Request code that onActivityResult matches for the recognizer's answer.
	 */
	protected static final int RESULT_SPEECH = 1;

	/***
	 * On Create Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first so the static runnables and the Preferences calls in the button handlers have
		// an activity to use.
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AlarmAlertWakeLock.acquireCpuWakeLock(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// this code for turning screen on and hide if the phone is locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_main);
		AdjustLayoutAllSize();

		/********** set title header **********/
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources()
				.getString(R.string.action_texttospeech));
		FontUtils.setFont(this, titleBarText, true);

		/********** Show what voice popup is displayed **************************/
		final TextView intro = (TextView) findViewById(R.id.intro);
		intro.setTypeface(null, Typeface.BOLD);
		intro.setText("");
		// The intro label depends on the "voicedata" extra: "first" and "second" each pick their
		// own label, and any other value or no value leaves it empty.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("voicedata") != null) {
				if (getIntent().getExtras().getString("voicedata")
						.compareTo("first") == 0) {
					intro.setText(getResources().getString(
							R.string.first_popup_label));
				}
			}
		}
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("voicedata") != null) {
				if (getIntent().getExtras().getString("voicedata")
						.compareTo("second") == 0) {
					intro.setText(getResources().getString(
							R.string.second_popup_label));
				}
			}
		}
		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().getString("snoozeEnable") != null) {
					if (getIntent().getExtras().getString("snoozeEnable")
							.compareTo("yes") == 0) {
						isSnoozeEnable = true;
						SpeedTrackerService.playSound(false); // Stop Alarm
					}
				}
			}

			if (isSnoozeEnable == false) {
				SpeedTrackerService.playSound(true); // Start Alarm
			}

			// Listen for a spoken "yes" or "no" once the sound has played.
			if (Preferences.getPreference_boolean(this, "isenable_voicerec")) {
				AnnounceMentHandler.postDelayed(new Runnable() {
					public void run() {
						Intent mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
						mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
						startActivityForResult(mIntent, RESULT_SPEECH);
					}
				}, ANNOUNCEMENT_TIME);
			}

			// Remove GPSPingertask
			SpeedTrackerService.removeGPSPingerTask();

			mYEs = (Button) findViewById(R.id.yes);
			mYEs.setTypeface(null, Typeface.BOLD);
			mYEs.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Answered: the recognizer start, if still pending, is dropped.
					AnnounceMentHandler.removeCallbacksAndMessages(null);
					if (isSnoozeEnable == false) {
						removeAllCallback();
						// Yes outside snooze sets the ping interval to 2 * 60 * 1000 = 120000 ms,
						// stores it and reschedules the pinger. It then sets WORK_FLAG to 0, shows
						// a notification, and swaps Yes and No for the OK button, so the popup
						// stays open.
						SpeedTrackerService.GPSPING_SERVICE_TIME = 2 * 60 * 1000;
						Preferences
								.setPreference_int(mContext,
										"gps_ping_service_time",
										SpeedTrackerService.GPSPING_SERVICE_TIME);

						SpeedTrackerService.updateGPSPingerTask();

						SpeedTrackerService.WORK_FLAG = 0;
						Preferences.setPreference_int(mContext, "working_flag",
								SpeedTrackerService.WORK_FLAG);

						// Notification Display
						NotificationUtils
								.displayNotification(
										getApplicationContext(),
										"Driving Session Starting");

						// Display msg popup
						intro.setText(getResources().getString(
								R.string.after_yes_clicked));

						// Set visible popup view elements.
						Button msgButton = (Button) findViewById(R.id.msgButton);
						msgButton.setVisibility(View.VISIBLE);
						mYEs.setVisibility(View.GONE);
						mNO.setVisibility(View.GONE);

					} else {
						// Yes in snooze mode sets WORK_FLAG to 4, stops the service, calls
						// SetDefaultPreferences between the stop and the restart, and then closes
						// the popup.
						SpeedTrackerService.WORK_FLAG = 4;
						Preferences.setPreference_int(mContext, "working_flag",
								SpeedTrackerService.WORK_FLAG);

						stopService(new Intent(SpeechToTextActivity.this,
								SpeedTrackerService.class));

						removeAllCallback();
						SpeedTrackerServiceEntity mEntity = new SpeedTrackerServiceEntity(
								SpeechToTextActivity.this);
						mEntity.SetDefaultPreferences();
						startService(new Intent(SpeechToTextActivity.this,
								SpeedTrackerService.class));

						// finish activity
						finish();
					}

				}
			});

			// Ok Button click
			Button msgButton = (Button) findViewById(R.id.msgButton);
			msgButton.setTypeface(null, Typeface.BOLD);
			// OK cancels the pending broadcasts and closes the popup.
			msgButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeAllCallback();
					// finish activity
					finish();
				}
			});

			mNO = (Button) findViewById(R.id.no);
			mNO.setTypeface(null, Typeface.BOLD);
			if (isSnoozeEnable == true) {
				mNO.setText(getResources().getString(R.string.Snooze_title));
			}
			mNO.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AnnounceMentHandler.removeCallbacksAndMessages(null);
					// No outside snooze sets WORK_FLAG to 1, clears IsOnLocationChange, sets
					// IsNoClicked, lengthens the interval to 8 * 60 * 1000 = 480000 ms and starts
					// the service's no-button task. In snooze mode, No sets WORK_FLAG to 2 and a
					// 120000 ms interval. Both paths close the popup.
					if (isSnoozeEnable == false) {
						removeAllCallback();
						SpeedTrackerService.WORK_FLAG = 1;
						Preferences.setPreference_int(mContext, "working_flag",
								SpeedTrackerService.WORK_FLAG);

						SpeedTrackerService.IsOnLocationChange = false; // is On Location change
						Preferences
								.setPreference(mContext, "OnLocationChange",
										SpeedTrackerService.IsOnLocationChange);

						SpeedTrackerService.IsNoClicked = true; // is No click
						Preferences.setPreference(mContext, "IsNoClicked",
								SpeedTrackerService.IsNoClicked);

						// Notification Display
						NotificationUtils
								.displayNotification(
										getApplicationContext(),
										"Driving Session Stop");

						SpeedTrackerService.GPSPING_SERVICE_TIME = 8 * 60 * 1000;
						Preferences
								.setPreference_int(mContext,
										"gps_ping_service_time",
										SpeedTrackerService.GPSPING_SERVICE_TIME);

						SpeedTrackerService.updateGPSPingerTask();
						SpeedTrackerService.startNoButtonHandlerTask();
					} else {
						removeAllCallback();
						SpeedTrackerService.WORK_FLAG = 2;
						Preferences.setPreference_int(mContext, "working_flag",
								SpeedTrackerService.WORK_FLAG);

						SpeedTrackerService.GPSPING_SERVICE_TIME = 2 * 60 * 1000;
						Preferences
								.setPreference_int(mContext,
										"gps_ping_service_time",
										SpeedTrackerService.GPSPING_SERVICE_TIME);

						SpeedTrackerService.updateGPSPingerTask();
					}

					// finish activity
					finish();
				}
			});

			// From here on, the pending broadcasts carry this popup's intent extras, if it has any.
			mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

			// Both runnables are posted after mBundle is replaced, so their broadcasts use the new
			// bundle. An exception earlier in this try block skips the posting, and then no
			// broadcast is scheduled.
			mystartHandler.postDelayed(startControls, delayTime60sec);
			mycloseHandler.postDelayed(closeControls, delayTime50sec);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================================
	// Function to Adjust View
	// ================================================
	void AdjustLayoutAllSize() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wm.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);

		Point mPoint = CommonUtils.getDisplaySize(dispDefault);

		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;

		// With a 1048-pixel-high screen, rate is 2.0 and the margins become 20, 40, 20, 40; the
		// padding above stays a fixed 5, 10, 5, 10 pixels.
		float rate = ((DISPLAY_HEIGHT / 524f));

		RelativeLayout sc = (RelativeLayout) findViewById(R.id.speechLayout);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();
		sc.setPadding(5, 10, 5, 10);
		p.setMargins((int) (10 * rate), (int) (20 * rate), (int) (10 * rate),
				(int) (20 * rate));
	}

	/**
	 * remove all callbacks
	 */
	public static void removeAllCallback() {
		// Removes only this class's two runnables; the pending recognizer start sits on
		// AnnounceMentHandler, which the answer handlers clear separately.
		mystartHandler.removeCallbacks(startControls);
		mycloseHandler.removeCallbacks(closeControls);
	}

	@Override
	public void onResume() {
		super.onResume();

		isVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		isVisible = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RESULT_SPEECH: {
			// Only the first recognition result is checked, ignoring case, against "yes" and "no",
			// which answer as the Yes and No (or Snooze) buttons do. Any other answer leaves the
			// popup and its timers running.
			if (resultCode == RESULT_OK && null != data) {

				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

				if (text.get(0) != null) {
					// The whole first result must match, ignoring case: "YES" matches, but "yes
					// please" does not.
					if (text.get(0).compareToIgnoreCase("yes") == 0) {
						// performClick runs the button's own listener, so a spoken answer cancels
						// timers, updates the service and closes or changes the popup exactly as a
						// tap would.
						mYEs.performClick();
					}
				}

				if (text.get(0) != null) {
					if (text.get(0).compareToIgnoreCase("no") == 0) {
						mNO.performClick();
					}
				}
			}
			break;
		}

		}
	}

	// ================================================
	// On Back Press of Activity
	// ================================================
	@Override
	public void onBackPressed() {
		// Back press is ignored while the popup is shown
	}

	@Override
	protected void onDestroy() {
		// Releases the CPU wake lock acquired in onCreate.
		AlarmAlertWakeLock.releaseCpuLock();
		super.onDestroy();
	}
}
