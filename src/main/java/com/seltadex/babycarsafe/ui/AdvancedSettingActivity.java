/*
 * Lets the user pick the speed unit, edit the start and stop working speeds, toggle voice
 * recognition, or reset the whole app. onCreate fills the fields from stored preferences, and the
 * unit spinner's selection callback converts the field values whenever the unit changes, including
 * its first callback after layout. The back arrow validates both speeds and then writes the unit,
 * both speeds and the voice flag to Preferences together; the system back key saves nothing. Reset
 * stops the speed tracking service, its alarms and the working-time alarms, removes all
 * preferences and restarts at IntroductionActivity in a cleared task.
 */
package com.seltadex.babycarsafe.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.utils.ChangeLanguage;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;
import com.seltadex.babycarsafe.utils.Toasty;

import java.util.Locale;

/**
 * Acts as its own listener for the reset, back-arrow and About buttons, the voice checkbox and the
 * unit spinner, so onClick has to dispatch on the view id.
 */
public class AdvancedSettingActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	public static final String TAG = AdvancedSettingActivity.class.getName();
	/**
	 * Screen metrics written by AdjustLayoutAllSize on every onCreate; being static, they hold the
	 * latest screen's values for every instance, and the 320 by 480 defaults last only until the
	 * first call.
	 */
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1f;

	/**
	 * Unit names read from resources in onCreate, KPH at index 0 and MPH at index 1, so the
	 * spinner's default selection 0 is KPH, and a saved unit_name must match one of these strings
	 * exactly for getPosition to find it.
	 */
	String[] UNIT_LIST;

	Spinner mUnitSpinner;
	Button ResetButton;
	MyArrayAdapter mAdapter;
	CheckBox mVoiceCheck;
	EditText startSpeedText, stopSpeedText;
	/**
	 * True while no reset dialog is open; opening the dialog clears it and the Cancel button sets
	 * it back, keeping it paired with the reset button's enabled state.
	 */
	boolean advflag = true;

	/**
	 * Reverses a string recursively by appending the first character to the reversed rest, so
	 * "abc" becomes "cb" + "a" = "cba"; empty and one-character strings come back unchanged, a
	 * null argument throws, and the recursion depth equals the string length.
	 */
	public static String reverseNL(String str) {
		if (str.length() <= 1) {
			return str;
		} else {
			return reverseNL(str.substring(1, str.length())) + str.charAt(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter below is built from this array, so it has to be filled first.
		UNIT_LIST = new String[] { getResources().getString(R.string.KPH), getResources().getString(R.string.MPH) };

		// set the VIEW of layout xml file
		setContentView(R.layout.activity_adv_settings);
		// Runs right after setContentView because it looks views up by id, which only works once
		// the layout is inflated.
		AdjustLayoutAllSize();

		// set the unit adapter on the unit spinner
		mUnitSpinner = (Spinner) findViewById(R.id.selectUnitSpinner);
		mAdapter = new MyArrayAdapter(this, R.layout.spinner_row_light, R.id.nameText, UNIT_LIST);
		mUnitSpinner.setAdapter(mAdapter);
		mUnitSpinner.setSelection(0);
		// Switches to the Hebrew spinner background only when the saved language name equals the
		// reversed hebrew_spin string exactly; compareTo is called directly on the stored value,
		// so language_name has to yield a non-null string.
		if (Preferences.getPreference(getApplicationContext(), "language_name")
				.compareTo((reverseNL(getResources().getString(R.string.hebrew_spin)))) == 0)
			mUnitSpinner.setBackgroundResource(R.drawable.language_hebg);

		// set the title text and its font
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.lbl_advance_settings));
		FontUtils.setFont(this, titleBarText, true);

		// init all the labels and button with text and font style
		TextView labelStart = (TextView) findViewById(R.id.lblstartwork);
		labelStart.setTypeface(null, Typeface.BOLD);
		TextView labelStop = (TextView) findViewById(R.id.lblstopwork);
		labelStop.setTypeface(null, Typeface.BOLD);
		TextView SpeedTrackingText = (TextView) findViewById(R.id.lblVoiceRec);
		SpeedTrackingText.setTypeface(null, Typeface.BOLD);

		ResetButton = (Button) findViewById(R.id.ResetButton);
		ResetButton.setOnClickListener(this);
		ResetButton.setTypeface(null, Typeface.BOLD);

		// set the check listener and value of voice recognition check box
		CheckBox VoiceRecCheckBox = (CheckBox) findViewById(R.id.VoiceRecCheckBox);
		VoiceRecCheckBox.setOnCheckedChangeListener(this);
		// Set after the listener is attached, so a stored true fires onCheckedChanged, but that
		// callback does nothing; the box state is read only when the back arrow saves.
		VoiceRecCheckBox.setChecked(Preferences.getPreference_boolean(this, "isenable_voicerec"));

		startSpeedText = (EditText) findViewById(R.id.startWorkText);
		startSpeedText.setTypeface(null, Typeface.NORMAL);
		// Clears the field when its whole text is exactly one space; setText(null) re-enters
		// onTextChanged with empty text, which no longer matches, so the watcher does not loop.
		startSpeedText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (startSpeedText.getText().toString().compareTo(" ") == 0) {
					startSpeedText.setText(null);
				}
			}
		});

		stopSpeedText = (EditText) findViewById(R.id.stopWorkText);
		stopSpeedText.setTypeface(null, Typeface.NORMAL);
		// Same single-space clearing as the start field, with the same non-looping re-entry.
		stopSpeedText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (stopSpeedText.getText().toString().compareTo(" ") == 0) {
					stopSpeedText.setText(null);
				}
			}
		});

		// Moves the spinner to the saved unit before its listener is attached; a missing or empty
		// unit_name leaves KPH selected.
		if (Preferences.getPreference(this, "unit_name") != null
				&& Preferences.getPreference(this, "unit_name").compareTo("") != 0)

			// select the saved unit in the spinner
			mUnitSpinner.setSelection(mAdapter.getPosition(Preferences.getPreference(this, "unit_name")));

		// Attached only after the saved unit is selected, so the spinner's first post-layout
		// callback and later user choices are what reach onItemSelected.
		mUnitSpinner.setOnItemSelectedListener(this); // set the listener on the unit spinner
		Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setBackgroundResource(R.drawable.back);
		leftSideBtn.setOnClickListener(this);

		Button mRightBtn = (Button) findViewById(R.id.right_Btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getResources().getString(R.string.about_btn_title));
		FontUtils.setFont(this, mRightBtn, true);
		mRightBtn.setOnClickListener(this);
		mRightBtn.setBackgroundResource(R.drawable.back_button);
		mRightBtn.setPadding(3, 0, 3, 0);

		// Get the value of START WORK SPEED and SET it on START WORK SPEED EDITTEXT BOX. It is shown
		// in the other unit, unrounded, since the spinner's first selection converts it back.
		if (Preferences.getPreference(this, "start_work_speed") != null
				&& Preferences.getPreference(this, "start_work_speed").compareTo("") != 0) {

			// A saved unit other than MPH shows the stored value times 0.621371, so 20 gives
			// 12.42742; an MPH unit takes the second branch and multiplies by 1.60934; with no
			// saved unit neither branch runs and the field keeps its layout text.
			if (Preferences.getPreference(this, "unit_name") != null
					&& Preferences.getPreference(this, "unit_name").compareTo(getResources().getString(R.string.MPH)) != 0) {
				double MphValue = Double.valueOf(Preferences.getPreference(this, "start_work_speed")) * 0.621371;
				startSpeedText.setText(String.valueOf(MphValue));
			} else if (Preferences.getPreference(this, "unit_name") != null
					&& Preferences.getPreference(this, "unit_name").compareTo(getResources().getString(R.string.KPH)) != 0) {

				double kphValue = Double.valueOf(Preferences.getPreference(this, "start_work_speed")) * 1.60934;
				startSpeedText.setText(String.valueOf(kphValue));
			}
		} else {
			// Defaults when nothing is stored: 20 for start and 6 for stop, the same values
			// onItemSelected writes for KPH.
			startSpeedText.setText("20");
		}

		// Get the value of STOP WORK SPEED and SET it on STOP WORK SPEED EDITTEXT BOX
		if (Preferences.getPreference(this, "stop_work_speed") != null
				&& Preferences.getPreference(this, "stop_work_speed").compareTo("") != 0) {
			if (Preferences.getPreference(this, "unit_name") != null
					&& Preferences.getPreference(this, "unit_name").compareTo(getResources().getString(R.string.MPH)) != 0) {
				double MphValue = Double.valueOf(Preferences.getPreference(this, "stop_work_speed")) * 0.621371;
				stopSpeedText.setText(String.valueOf(MphValue));
			} else if (Preferences.getPreference(this, "unit_name") != null
					&& Preferences.getPreference(this, "unit_name").compareTo(getResources().getString(R.string.KPH)) != 0) {
				double kphValue = Double.valueOf(Preferences.getPreference(this, "stop_work_speed")) * 1.60934;
				stopSpeedText.setText(String.valueOf(kphValue));
			}
		} else {
			stopSpeedText.setText("6");
		}
	}

	// calls if back button pressed
	@Override
	public void onBackPressed() {

		// Only a true isFromSettings extra takes this path; no extras, no key or a false value
		// falls through to the default back handling.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("isFromSettings") != null
				&& getIntent().getExtras().getBoolean("isFromSettings")) {
			// Restarts MoreSettingActivity in a fresh task instead of returning to the screen
			// below, adding CLEAR_TASK only from API 11 where the flag exists; speeds typed here
			// are not saved on this path.
			Intent intent = new Intent(AdvancedSettingActivity.this, MoreSettingActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * this function use to get all the width and height from screen and set as per the width and height of screen.
	 * 
	 */
	void AdjustLayoutAllSize() {
		Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);

		Point mPoint = CommonUtils.getDisplaySize(dispDefault);

		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;

		// Scale factor against a 524-pixel reference height, computed in float because of the F
		// suffix; a 1048-pixel-high screen gives 2.0 and scroll view margins of 20, 40, 20 and 30
		// pixels.
		float rate = DISPLAY_HEIGHT / 524.0F;

		ScrollView sc = (ScrollView) findViewById(R.id.scrollView1);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();

		RelativeLayout mRel = (RelativeLayout) findViewById(R.id.relativelayout);
		mRel.setGravity(Gravity.CENTER_HORIZONTAL);
		try {
			// The cast expects the root layout to sit in a FrameLayout; any exception here, a
			// failed cast included, is only printed, and the finally block still sets the scroll
			// view margins.
			FrameLayout.LayoutParams _rootLayoutParams = (FrameLayout.LayoutParams) mRel.getLayoutParams();

			// The combined test is true for any width up to 480, so only such screens get extra
			// padding and margins, with 480 by 800 getting its own values; wider screens keep the
			// layout's padding.
			if (DISPLAY_WIDTH <= 320 || DISPLAY_WIDTH <= 480) {
				if (DISPLAY_WIDTH == 480 && DISPLAY_HEIGHT == 800) {
					mRel.setPadding(15, 5, 12, 5);
					_rootLayoutParams.setMargins(5, 0, 10, 0);
					mRel.setGravity(Gravity.CENTER_HORIZONTAL);
					mRel.setLayoutParams(_rootLayoutParams);
				} else {
					mRel.setPadding(17, 5, 5, 5);
					_rootLayoutParams.setMargins(8, 0, 8, 0);
					mRel.setGravity(Gravity.CENTER_HORIZONTAL);
					mRel.setLayoutParams(_rootLayoutParams);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Changes the scroll view's own params object in place; this runs inside onCreate
			// before the first layout pass, so the margins are in effect when the view is first
			// measured.
			p.setMargins((int) (10.0F * rate), (int) (20.0F * rate), (int) (10.0F * rate),
					(int) (15.0F * rate));
		}
	}

	// Called when a view has been clicked.
	@Override
	public void onClick(final View v) {
		// Created on every click, although only the back-arrow path shows a toast with it.
		final Toasty mToasty = new Toasty(this);
		if (v.getId() == R.id.right_Btn) {
			startActivity(new Intent(AdvancedSettingActivity.this, AboutActivity.class));
		} else if (v.getId() == R.id.ResetButton) {

			// Disables the button while the confirm dialog is open so another tap cannot open a
			// second dialog; the dialog is not cancelable, so only Cancel or OK closes it, and
			// only Cancel re-enables the button.
			if (advflag) {
				v.setEnabled(false);
			}
			advflag = false;

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.app_name));
			adb.setMessage(getResources().getString(R.string.reset_all_alert_message));
			adb.setIcon(R.drawable.ic_launcher);
			adb.setCancelable(false);
			adb.setNegativeButton(getResources().getString(R.string.cancel_btn_title), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					advflag = true;
					v.setEnabled(true);
					dialog.dismiss(); // Dismiss the dialog box
				}
			});
			adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				/**
				 * Called if positive button pressed
				 */
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// A reset is the only exit that returns RESULT_OK; a successful save sets
					// RESULT_CANCELED.
					setResult(RESULT_OK);

					// Check static context is not null and call remove call back function
					if (SpeechToTextActivity.mContext != null) {
						SpeechToTextActivity.removeAllCallback();
						SpeechToTextActivity.mContext = null;
					}

					// check tracking service is running and then stop running service
					if (SpeedTrackerService.IsTrackerServiceRunning()) {
						stopService(new Intent(AdvancedSettingActivity.this, SpeedTrackerService.class));

						// check the alarmMgr is not null and then cancel the alarm manager
						if (SpeedTrackerService.alarmMgr != null) {
							SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
						}
						// check GPSOnalarmMgr is not null and then cancel alarm manager
						if (SpeedTrackerService.GPSOnalarmMgr != null) {
							SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
						}
					}

					// the working-hours alarms go with the rest of the settings
					new WorkingTimeDaily(AdvancedSettingActivity.this).cancelAlarmManagers();

					// reset the language and go back to the introduction Activity
					ChangeLanguage mLang = new ChangeLanguage(AdvancedSettingActivity.this, "en");
					mLang.setUsersLanguage();

					// CLEAR_TOP, NEW_TASK and, from API 11, CLEAR_TASK start IntroductionActivity
					// with the settings screens removed from the back stack.
					Intent intent = new Intent(AdvancedSettingActivity.this, IntroductionActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// Preferences are removed in this same click callback, before control returns
					// to the main thread, and the new activity is created only after that, so it
					// starts from empty preferences.
					Preferences.removeAllPreference(AdvancedSettingActivity.this);
					finish();
				}
			});

			adb.create();
			adb.show();
		} else if (v.getId() == R.id.left_Btn) {

			// Checks run in order and report only the first failure: start field valid, start
			// above zero, stop field valid, stop above zero, then start strictly above stop. Start
			// 20 and stop 6 pass and are saved; start 6 and stop 20 reach the toast; a stop of 0
			// marks the stop field with an error.
			if (CommonUtils.isEditValid(startSpeedText))
				if (Double.valueOf(startSpeedText.getText().toString()) > 0)
					if (CommonUtils.isEditValid(stopSpeedText))
						if (Double.valueOf(stopSpeedText.getText().toString()) > 0) {

							if ((Double.valueOf(startSpeedText.getText().toString()) > Double.valueOf(stopSpeedText.getText().toString()))
									&& Double.valueOf(startSpeedText.getText().toString()) != Double.valueOf(stopSpeedText.getText().toString())) {

								// Speeds are stored as the exact field text in the selected unit,
								// and the unit is saved with them so onCreate knows which unit the
								// stored numbers are in.
								Preferences.setPreference(this, "unit_name", mUnitSpinner.getSelectedItem().toString());
								Preferences.setPreference(this, "start_work_speed", startSpeedText.getText().toString());
								Preferences.setPreference(this, "stop_work_speed", stopSpeedText.getText().toString());
								
								CheckBox VoiceRecCheckBox = (CheckBox) findViewById(R.id.VoiceRecCheckBox);
								if (VoiceRecCheckBox.isChecked()) {
									Preferences.setPreference(AdvancedSettingActivity.this, "isenable_voicerec", true);
								} else {
									Preferences.setPreference(AdvancedSettingActivity.this, "isenable_voicerec", false);
								}
								setResult(RESULT_CANCELED);
								if (getIntent().getExtras() != null && getIntent().getExtras().get("isFromSettings") != null
										&& getIntent().getExtras().getBoolean("isFromSettings")) {
									Intent intent = new Intent(AdvancedSettingActivity.this, MoreSettingActivity.class);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								} else {
									finish();
								}
							} else {
								mToasty.showToast(getResources().getString(R.string.start_speed_greater_msg));
							}
						} else {
							stopSpeedText.requestFocus();
							stopSpeedText.setError(getResources().getString(R.string.stop_speed_greater_zero_msg));
						}
					else {
						stopSpeedText.requestFocus();
						stopSpeedText.setError(getResources().getString(R.string.enter_stop_work_spped_msg));
					}
				else {
					startSpeedText.requestFocus();
					startSpeedText.setError(getResources().getString(R.string.start_speed_greater_zero_msg));
				}
			else {
				startSpeedText.requestFocus();
				startSpeedText.setError(getResources().getString(R.string.enter_start_work_spped_msg));
			}

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Switching units converts whatever is currently in the fields. Stored values and a filled
		// field decide between converting and applying defaults. "%3.1f" pads to width 3 and trim
		// removes the padding. Example: 20 km/h gives 12.42742, shown as "12.4". Switching back
		// gives 12.4 * 1.60934 = 19.956, shown as "20.0", so repeated toggling carries rounding
		// error.
		String result = mAdapter.getItem(position);
		// The direction follows only the newly selected unit, which is why onCreate preloads the
		// fields in the opposite unit: with MPH saved and 12.4 stored, onCreate shows 19.955816
		// and the first callback turns it back into "12.4".
		if (result.compareTo(getResources().getString(R.string.MPH)) == 0) {

			// Get the value of START WORK SPEED and SET it on START WORK SPEED EDITTEXT BOX
			if (Preferences.getPreference(AdvancedSettingActivity.this, "start_work_speed") != null
					&& !Preferences.getPreference(AdvancedSettingActivity.this, "start_work_speed").equalsIgnoreCase("")
					&& CommonUtils.isEditValid(startSpeedText)) {

				double MphValue = Double.valueOf(startSpeedText.getText().toString()) * 0.621371;
				startSpeedText.setText(String.format(Locale.US, "%3.1f", MphValue).trim());

			} else {
				startSpeedText.setText("12.5");
			}

			// Get the value of STOP WORK SPEED and SET it on STOP WORK SPEED EDITTEXT BOX
			if (Preferences.getPreference(AdvancedSettingActivity.this, "stop_work_speed") != null
					&& !Preferences.getPreference(AdvancedSettingActivity.this, "stop_work_speed").equalsIgnoreCase("")
					&& CommonUtils.isEditValid(stopSpeedText)) {

				double MphValue = Double.valueOf(stopSpeedText.getText().toString()) * 0.621371;
				stopSpeedText.setText(String.format(Locale.US, "%3.1f", MphValue).trim());

			} else {
				stopSpeedText.setText("3");
			}

		} else if (result.compareTo(getResources().getString(R.string.KPH)) == 0) {

			// Get the value of START WORK SPEED and SET it on START WORK SPEED EDITTEXT BOX
			if (Preferences.getPreference(AdvancedSettingActivity.this, "start_work_speed") != null
					&& !Preferences.getPreference(AdvancedSettingActivity.this, "start_work_speed").equalsIgnoreCase("")
					&& CommonUtils.isEditValid(startSpeedText)) {

				double kphValue = Double.valueOf(startSpeedText.getText().toString()) * 1.60934;
				startSpeedText.setText(String.format(Locale.US, "%3.1f", kphValue).trim());
			} else {
				startSpeedText.setText("20");
			}

			// Get the value of STOP WORK SPEED and SET it on STOP WORK SPEED EDITTEXT BOX
			if (Preferences.getPreference(AdvancedSettingActivity.this, "stop_work_speed") != null
					&& !Preferences.getPreference(AdvancedSettingActivity.this, "stop_work_speed").equalsIgnoreCase("")
					&& CommonUtils.isEditValid(stopSpeedText)) {
				double kphValue = Double.valueOf(stopSpeedText.getText().toString()) * 1.60934;
				stopSpeedText.setText(String.format(Locale.US, "%3.1f", kphValue).trim());
			} else {
				stopSpeedText.setText("6");
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Left empty: the voice checkbox is read directly when the back arrow saves, so toggling it
	 * writes nothing by itself.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	// Adapter for the unit names
	private class MyArrayAdapter extends ArrayAdapter<String> {

		Context con;

		public MyArrayAdapter(Context context, int layout, int textViewResourceId, String[] obj) {
			super(context, layout, textViewResourceId, obj);
			con = context;
		}

		// Create the view of a unit row
		@Override
		public LinearLayout getView(int position, View convertView, ViewGroup parent) {
			// Reuses the row built by ArrayAdapter, which puts the unit string into nameText, then
			// bolds it and applies the setting_spinner colour; the cast requires the row layout's
			// root to be a LinearLayout.
			LinearLayout v = (LinearLayout) super.getView(position, convertView, parent);
			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.setting_spinner));
			return v;
		}

		// Create the drop down view of a unit row
		@Override
		public LinearLayout getDropDownView(int position, View convertView, ViewGroup parent) {
			// Builds the drop-down rows through getView's layout as well, so the open list matches
			// the closed spinner.
			LinearLayout v = (LinearLayout) super.getView(position, convertView, parent);
			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.setting_spinner));
			return v;
		}
	}
}
