/*
 * Shows and saves the app's user settings: language, owner name and title prefix, child names, a
 * working-time mode (everyday, daily or advanced) with daily start and stop times, and a
 * run-in-background switch. onCreate restores every control from Preferences and derives start and
 * end millis from the time fields. If background is on, it also starts or stops
 * SpeedTrackerService and schedules the daily alarms through WorkingTimeDaily. Taps on the time
 * fields open a picker whose result lands in onTimeSet, and Identity_eidttext records which field
 * was tapped. The save button validates the fields, writes the preferences, then shows a dialog
 * whose OK applies the service and alarm changes and sends the task to the back.
 */
package com.seltadex.babycarsafe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.facebook.HelloFacebookSampleActivity;
import com.seltadex.babycarsafe.googleplus.ShareActivity;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.twitter.TwitterMainActivity;
import com.seltadex.babycarsafe.utils.ChangeLanguage;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.CustomDialogFragment;
import com.seltadex.babycarsafe.utils.FontUtils;
import com.seltadex.babycarsafe.utils.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for its own buttons, touches, the time picker result, the radio buttons and
 * both spinners, so each callback first branches on the view id.
 */
public class MoreSettingActivity extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener, TimePickerDialog.OnTimeSetListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	/**
	 * Set in onCreate and cleared in onDestroy; SetLanguageCertainCondition writes a preference
	 * through it, so it must be assigned before that call.
	 */
	public static Context context = null;
	/**
	 * Same lifecycle as context: assigned in onCreate, nulled in onDestroy.
	 */
	public static Activity mActivity;
	/**
	 * True only between onResume and onPause of an instance.
	 */
	public static boolean isVisible = false;
	EditText mOwnerName, kidsNameText;
	Spinner mLanguageSpinner;
	public static final int GET_CHILDNAME_R_CODE = 12;
	/**
	 * Defaults that AdjustLayoutAllSize overwrites with the real display size and density on each
	 * onCreate that builds the layout.
	 */
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1f;

	/**
	 * Hour and minute of the start and stop fields; parsed from the field text in onCreate,
	 * replaced in onTimeSet, and used to seed the time picker.
	 */
	private int startTimeHour = 0;
	private int startTimeMin = 0;
	private int stopTimeHour = 0;
	private int stopTimeMin = 0;
	/**
	 * Millis for today's date at the start and stop times; saved as start_time_milis and
	 * stop_time_milis and passed to the WorkingTimeDaily start and end alarms.
	 */
	long starttime, endtime;
	/**
	 * Replaced with the list returned by MyKidsNamesActivity in onActivityResult.
	 */
	ArrayList<String> BabyNameList = new ArrayList<String>();
	/**
	 * Which time field opened the picker: 1 for start, 2 for stop. onTimeSet ignores any other
	 * value, so it does nothing before the first tap.
	 */
	private int Identity_eidttext = 0;
	/**
	 * Index i of LANGUAGE_LIST pairs with index i of LANGUAGE_CODE, so spinner position 2 selects
	 * "es"; the two arrays must stay in the same order and length.
	 */
	String[] LANGUAGE_LIST;
	/**
	 * Two title prefixes; the selected label text, not its index, is stored as mobile_owner_prefix
	 * and found again with getPosition.
	 */
	String[] MR_LIST;
	String[] LANGUAGE_CODE = { "en", "fr", "es", "heb" };
	MyArrayAdapter mAdapter, mLangAdapter;
	ImageButton mAddBabyBtn;
	Spinner languageSpinner, selectMrSpinner;
	EditText startTimeText, stopTimeText;
	/**
	 * Request code for AdvancedSettingActivity; a RESULT_OK from it also finishes this activity.
	 */
	public static final int Finish = 100;
	public static final String TAG = MoreSettingActivity.class.getName();
	/**
	 * Set on a finger lift over the language spinner; onItemSelected changes language only while
	 * it is true, so the selection made in onCreate does not restart the activity.
	 */
	Boolean ifSpinnerTouched = false;
	/**
	 * Tomorrow's date at the start and stop times, formatted "dd/MM/yyyy HH:mm", compared in
	 * onTimeSet when a stop time is picked.
	 */
	String startTimeString = "", endTimeString = "";
	/**
	 * Replaced by the launch extras in onCreate; onTouch reads its "inputlanguage" value once and
	 * then sets it to null.
	 */
	Bundle mBundle = new Bundle();


	/**
	 * Reverses the string one character at a time: "abc" becomes reverseNL("bc") + 'a', which is
	 * "cb" + 'a' = "cba". Strings of length 0 or 1 come back unchanged, and the recursion goes one
	 * level deep per character. The Hebrew label is stored and compared in this reversed form, so
	 * every lookup of it must reverse it the same way.
	 */
	public static String reverseNL(String s) {
		if (s.length() > 1) {
			return reverseNL(s.substring(1, s.length())) + s.charAt(0);
		} else {
			return s;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt returns 0 when the key is absent, so only an explicit closeApp of 1 skips
		// building the screen and just moves the task to the back.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt("closeApp") == 1) {
			moveTaskToBack(true);
		} else {
			// Built before the language check below because SetLanguageCertainCondition looks the
			// stored name up in this array.
			LANGUAGE_LIST = new String[] {
					getResources().getString(R.string.english_spin),
					getResources().getString(R.string.french_spin),
					getResources().getString(R.string.spanish_spin),
					reverseNL(getResources().getString(R.string.hebrew_spin)) };

			MR_LIST = new String[] {
					getResources().getString(R.string.settting_name_prefix_mr),
					getResources().getString(R.string.settting_name_prefix_mrs) };

			// Keeps the screen on while this window is shown.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			MoreSettingActivity.context = MoreSettingActivity.this;
			MoreSettingActivity.mActivity = this;
			setContentView(R.layout.activity_settings);

			// A launch from the splash screen, or from a notification once opned_app_after_boot is
			// set, re-applies the stored language and restarts the activity. The restart intent
			// carries only "inputlanguage", so the new instance does not take this branch again.
			// This instance still builds its layout before it finishes.
			if (getIntent().getExtras() != null) {
				if (getIntent().getExtras().getBoolean("isFromNotification")
						&& Preferences.getPreference_boolean(this,
								"opned_app_after_boot")) {
					SetLanguageCertainCondition();
				} else if (getIntent().getExtras().getBoolean("isFromSplash")) {
					SetLanguageCertainCondition();
				}
			}

			AdjustLayoutAllSize();
			LinearLayout languageLayout = (LinearLayout) findViewById(R.id.languageLayout);
			languageLayout.setVisibility(View.VISIBLE);
			mLanguageSpinner = (Spinner) findViewById(R.id.selectLanguageSpinner);
			// Exceptions from this block are swallowed, which leaves the spinner without its saved
			// selection or listeners. The touch listener is what sets ifSpinnerTouched.
			try {
				mLangAdapter = new MyArrayAdapter(
						MoreSettingActivity.this, R.layout.spinner_row,
						R.id.nameText, LANGUAGE_LIST);
				mLanguageSpinner.setAdapter(mLangAdapter);

				mLanguageSpinner.setSelection(mLangAdapter
						.getPosition(Preferences.getPreference(
								getApplicationContext(), "language_name")));
				mLanguageSpinner.setOnItemSelectedListener(this);
				mLanguageSpinner.setOnTouchListener(this);
			} catch (Exception e) {
			}

			TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
			titleBarText
					.setText(getResources().getString(R.string.action_settings));

			FontUtils.setFont(MoreSettingActivity.this, titleBarText, true);

			TextView lblMyName = (TextView) findViewById(R.id.lblMyName);
			lblMyName.setTypeface(null, Typeface.BOLD);

			mOwnerName = (EditText) findViewById(R.id.ownerNameText);
			mOwnerName.setTypeface(null, Typeface.NORMAL);
			mOwnerName.setOnTouchListener(this);
			mOwnerName.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					// A field holding only a single space is emptied. Any edit also clears the
					// error that save validation may have set.
					if (mOwnerName.getText().toString().compareTo(" ") == 0)
						mOwnerName.setText(null);
					mOwnerName.setError(null);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			// The text is restored after the watcher is attached, so the watcher also runs on the
			// restored value.
			mOwnerName.setText(Preferences.getPreference(
					getApplicationContext(), "mobile_owner"));

			TextView lblbabyName = (TextView) findViewById(R.id.lblbabyName);
			lblbabyName.setTypeface(null, Typeface.BOLD);

			// This field is not typed into; its touch listener opens MyKidsNamesActivity, and the
			// result fills it as a comma-separated list.
			kidsNameText = (EditText) findViewById(R.id.kidsNameText);
			kidsNameText.setTypeface(null, Typeface.NORMAL);
			kidsNameText.setOnTouchListener(this);
			kidsNameText.setText(Preferences.getPreference(
					getApplicationContext(), "baby_name"));

			TextView lblWorkingTime = (TextView) findViewById(R.id.lblWorkingTime);
			lblWorkingTime.setTypeface(null, Typeface.BOLD);

			TextView lblWorking = (TextView) findViewById(R.id.lblWorking);
			lblWorking.setTypeface(null, Typeface.BOLD);

			TextView lbldaily = (TextView) findViewById(R.id.lbldaily);
			lbldaily.setTypeface(null, Typeface.BOLD);

			TextView lblto = (TextView) findViewById(R.id.lblto);
			lblto.setTypeface(null, Typeface.BOLD);

			Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
			leftSideBtn.setVisibility(View.VISIBLE);
			leftSideBtn.setText(getResources()
					.getString(R.string.save_btn_title));
			FontUtils.setFont(MoreSettingActivity.this, leftSideBtn, true);
			leftSideBtn.setOnClickListener(this);
			leftSideBtn.setBackgroundResource(R.drawable.back_button);

			Button mRightBtn = (Button) findViewById(R.id.right_Btn);
			mRightBtn.setVisibility(View.VISIBLE);
			mRightBtn.setText(getResources().getString(R.string.about_btn_title));
			FontUtils.setFont(MoreSettingActivity.this, mRightBtn, true);
			mRightBtn.setOnClickListener(this);
			mRightBtn.setBackgroundResource(R.drawable.back_button);
			selectMrSpinner = (Spinner) findViewById(R.id.selectMrSpinner);

			mAdapter = new MyArrayAdapter(
					MoreSettingActivity.this, R.layout.spinner_row_light,
					R.id.nameText, MR_LIST);
			selectMrSpinner.setAdapter(mAdapter);

			// The spinner also reports its initial selection to onItemSelected, which writes
			// mobile_owner_prefix back to the preferences.
			selectMrSpinner.setSelection(mAdapter.getPosition(Preferences
					.getPreference(getApplicationContext(), "mobile_owner_prefix")));
			selectMrSpinner.setOnItemSelectedListener(this);

			mAddBabyBtn = (ImageButton) findViewById(R.id.addBabyBtn);
			mAddBabyBtn.setOnClickListener(this);

			Button advanceBtn = (Button) findViewById(R.id.advanceBtn);
			advanceBtn.setTypeface(null, Typeface.BOLD);

			Button advanceSettingsBtn = (Button) findViewById(R.id.advanceSettingsBtn);
			advanceSettingsBtn.setTypeface(null, Typeface.BOLD);
			advanceSettingsBtn.setVisibility(View.VISIBLE);
			advanceSettingsBtn.setOnClickListener(this);

			CheckBox runInBackCheckBox = (CheckBox) findViewById(R.id.runInBackCheckBox);
			// The listener is attached before restoring the state. The checkbox's own callback
			// matches none of the radio buttons in onCheckedChanged.
			runInBackCheckBox.setOnCheckedChangeListener(this);
			runInBackCheckBox.setChecked(Preferences.getPreference_boolean(
					this, "background"));


			Button nextButton = (Button) findViewById(R.id.nextButton);
			nextButton.setTypeface(null, Typeface.BOLD);
			nextButton.setVisibility(View.GONE);

			LinearLayout runInBackLayout = (LinearLayout) findViewById(R.id.runInBackLayout);
			runInBackLayout.setVisibility(View.VISIBLE);
			TextView lblrunInBack = (TextView) findViewById(R.id.lblrunInBack);
			lblrunInBack.setTypeface(null, Typeface.BOLD);

			RelativeLayout shareBtsLayout = (RelativeLayout) findViewById(R.id.shareBtsLayout);
			shareBtsLayout.setVisibility(View.VISIBLE);
			TextView lblShareText = (TextView) findViewById(R.id.lblShareText);
			lblShareText.setTypeface(null, Typeface.BOLD);
			lblShareText.setVisibility(View.GONE);
			// The three radio buttons are made exclusive by hand in onCheckedChanged. Their
			// listeners are attached before the saved mode is restored below, so restoring the
			// mode also sets the enabled state and touch listeners of the time fields.
			RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);
			workingRadioBtn.setOnCheckedChangeListener(this);
			RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);
			dailyRadioBtn.setOnCheckedChangeListener(this);
			RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
			advanceRadioBtn.setOnCheckedChangeListener(this);
			LinearLayout advancedLayout = (LinearLayout) findViewById(R.id.advancedLayout);
			advancedLayout.setVisibility(View.GONE);

			// Defaults of 06:00 and 21:00, which the saved start_time and stop_time override
			// further down when those are non-empty.
			startTimeText = (EditText) findViewById(R.id.startTimeText);
			startTimeText.setTypeface(null, Typeface.NORMAL);
			startTimeText.setText("06:00");
			stopTimeText = (EditText) findViewById(R.id.stopTimeText);
			stopTimeText.setTypeface(null, Typeface.NORMAL);
			stopTimeText.setText("21:00");

			// If the stored value matches none of the three, no radio is checked, and the time
			// fields get no touch listener until the user picks a mode.
			if (Preferences.getPreference(getApplicationContext(),
					"working_times").compareTo("everyday") == 0) {
				workingRadioBtn.setChecked(true);
			} else if (Preferences.getPreference(getApplicationContext(),
					"working_times").compareTo("daily") == 0) {
				dailyRadioBtn.setChecked(true);
			} else if (Preferences.getPreference(getApplicationContext(),
					"working_times").compareTo("advanced") == 0) {
				advanceRadioBtn.setChecked(true);
			}

			Button facebookBtn = (Button) findViewById(R.id.facebookBtn);
			facebookBtn.setOnClickListener(this);

			Button twitterBtn = (Button) findViewById(R.id.twitterBtn);
			twitterBtn.setOnClickListener(this);
			Button googlePlusBtn = (Button) findViewById(R.id.googlePlusBtn);
			googlePlusBtn.setOnClickListener(this);

			// The saved millis read here are overwritten by the parsing blocks below whenever the
			// field text parses.
			if (Preferences
					.getPreference(getApplicationContext(), "start_time")
					.compareTo("") != 0) {
				startTimeText.setText(Preferences.getPreference(
						getApplicationContext(), "start_time"));
				starttime = Preferences.getPreference_long(
						getApplicationContext(), "start_time_milis");
			}
			if (Preferences.getPreference(getApplicationContext(), "stop_time")
					.compareTo("") != 0) {
				stopTimeText.setText(Preferences.getPreference(
						getApplicationContext(), "stop_time"));
				endtime = Preferences.getPreference_long(
						getApplicationContext(), "stop_time_milis");
			}
			// Splits "HH:mm" text; "06:00" gives hour 6 and minute 0. starttime is today's date at
			// that time with seconds zeroed, while startTimeString uses tomorrow's date. The
			// MONTH, YEAR and DAY_OF_MONTH sets write back the values already held. Text that does
			// not split into two numbers is caught and leaves the fields as they were.
			try {
				String[] HM = startTimeText.getText().toString().split(":");
				startTimeHour = Integer.valueOf(HM[0]);
				startTimeMin = Integer.valueOf(HM[1]);
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
				calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
				calendar.set(Calendar.DAY_OF_MONTH,
						calendar.get(Calendar.DAY_OF_MONTH));
				calendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendar.set(Calendar.MINUTE, startTimeMin);
				calendar.set(Calendar.SECOND, 00);

				Calendar startTimecalendar = Calendar.getInstance();
				startTimecalendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
				startTimecalendar.set(Calendar.MINUTE, startTimeMin);
				startTimecalendar.set(Calendar.SECOND, 00);
				starttime = startTimecalendar.getTimeInMillis();

				startTimeString = CommonUtils.getDate(
						calendar.getTimeInMillis(), "dd/MM/yyyy HH:mm");

			} catch (Exception e) {
			}
			// Same parsing for the stop field: "21:00" gives endtime at today's 21:00 and
			// endTimeString at tomorrow's 21:00.
			try {
				String[] HM_END = stopTimeText.getText().toString().split(":");
				stopTimeHour = Integer.valueOf(HM_END[0]);
				stopTimeMin = Integer.valueOf(HM_END[1]);
				Calendar calendar9pm = Calendar.getInstance();
				calendar9pm.add(Calendar.DAY_OF_MONTH, 1);
				calendar9pm.set(Calendar.MONTH,
						calendar9pm.get(Calendar.MONTH));
				calendar9pm.set(Calendar.YEAR, calendar9pm.get(Calendar.YEAR));
				calendar9pm.set(Calendar.DAY_OF_MONTH,
						calendar9pm.get(Calendar.DAY_OF_MONTH));
				calendar9pm.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				calendar9pm.set(Calendar.MINUTE, stopTimeMin);
				calendar9pm.set(Calendar.SECOND, 00);

				Calendar endTimecalendar = Calendar.getInstance();
				endTimecalendar.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				endTimecalendar.set(Calendar.MINUTE, stopTimeMin);
				endTimecalendar.set(Calendar.SECOND, 00);

				endtime = endTimecalendar.getTimeInMillis();
				endTimeString = CommonUtils.getDate(
						calendar9pm.getTimeInMillis(), "dd/MM/yyyy HH:mm");

			} catch (Exception e) {
			}
			// The stored Hebrew name is in reversed form, so the label is reversed before
			// comparing. The Hebrew setting selects a different background for both spinners.
			if (Preferences.getPreference(getApplicationContext(),"language_name").compareTo(reverseNL(getResources().getString(R.string.hebrew_spin))) == 0) {
				selectMrSpinner.setBackgroundResource(R.drawable.language_hebg);
				mLanguageSpinner.setBackgroundResource(R.drawable.language_hebg);
			} else {
				selectMrSpinner.setBackgroundResource(R.drawable.languagebg);
				mLanguageSpinner.setBackgroundResource(R.drawable.languagebg);
			}
			 // The launch extras replace the field's empty Bundle and may be null.
			 mBundle = getIntent().getExtras();

		
			// Re-applies the background state each time the screen is built with the box checked.
			// Any mode other than daily makes sure the tracker service runs. Daily mode stops the
			// service if it runs, clears SpeechToTextActivity's callbacks, cancels the service's
			// two alarms, then schedules start and end alarms from starttime and endtime.
			if(runInBackCheckBox.isChecked()){
				Preferences.setPreference(this, "background", true);
				if (Preferences.getPreference(getApplicationContext(),
						"working_times").compareTo("daily") != 0){
					if (!SpeedTrackerService.IsTrackerServiceRunning())
						startService(new Intent(this,
								SpeedTrackerService.class));
				}else{
					if (SpeedTrackerService.IsTrackerServiceRunning()) {
						stopService(new Intent(this,SpeedTrackerService.class));
						
						if (SpeechToTextActivity.mContext != null) {
							SpeechToTextActivity.removeAllCallback();
							SpeechToTextActivity.mContext = null;
						}

						if (SpeedTrackerService.alarmMgr != null)
							SpeedTrackerService.alarmMgr
									.cancel(SpeedTrackerService.pendingIntent);
						if (SpeedTrackerService.GPSOnalarmMgr != null)
							SpeedTrackerService.GPSOnalarmMgr
									.cancel(SpeedTrackerService.GPSOnpendingIntent);

					}
					// Each alarm gets its own bundle, with "time" set to "start" or "end". The
					// local mBundle shadows the field of the same name.
					WorkingTimeDaily mDaily = new WorkingTimeDaily(this);
						Bundle mBundle = new Bundle();
						mBundle.putString("time", "start");
						mDaily.setStartAlarmManager(starttime, mBundle);

						WorkingTimeDaily mDaily1 = new WorkingTimeDaily(this);
						Bundle mBundle1 = new Bundle();
						mBundle1.putString("time", "end");
						mDaily1.setEndAlarmManager(endtime, mBundle1);	
				}
			}
		}
	}

	/**
	 * Stores the display density and size in the static fields, then picks padding and margins by
	 * width. Any width above 480 takes the first branch, exactly 480x800 takes the second, and
	 * every other size takes the third. The cast of the root's params throws if its parent is not
	 * a FrameLayout; that is caught, and the finally block still sets the scroll view margins.
	 */
	@SuppressWarnings("deprecation")
	void AdjustLayoutAllSize() {
		Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		Point mPoint = CommonUtils.getDisplaySize(dispDefault);
		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;
		// Scale factor against a 524-pixel-high reference. A height of 800 gives rate ≈ 1.527 and,
		// after truncation, scroll view margins of 15, 30, 15 and 22.
		float rate = (float) DISPLAY_HEIGHT / 524;
		RelativeLayout mRel = null;
		ScrollView sc = (ScrollView) findViewById(R.id.scrollView1);

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();

		mRel = (RelativeLayout) findViewById(R.id.relativelayout);
		mRel.setGravity(Gravity.CENTER_HORIZONTAL);
		try {
			FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) mRel
					.getLayoutParams();
			if (DISPLAY_WIDTH > 320 && DISPLAY_WIDTH > 480) {
				sc.setPadding(0, 10, 0, 10);
			} else if (DISPLAY_WIDTH == 480 && DISPLAY_HEIGHT == 800) {
				mRel.setPadding(15, 5, 10, 5);
				rootLayoutParams.setMargins(5, 0, 8, 0);
				mRel.setGravity(Gravity.CENTER_HORIZONTAL);
				sc.setPadding(0, 5, 0, 5);
				mRel.setLayoutParams(rootLayoutParams);
			} else {
				
				mRel.setPadding(17, 5, 5, 5);
				rootLayoutParams.setMargins(8, 0, 8, 0);
				mRel.setGravity(Gravity.CENTER_HORIZONTAL);
				mRel.setLayoutParams(rootLayoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Mutates the scroll view's existing LayoutParams object in place.
			p.setMargins((int) (10.0f * rate), (int) (20.0f * rate),
					(int) (10.0f * rate), (int) (15.0f * rate));
		}
	}

	/**
	 * Opens the system input method chooser, or shows a toast if the manager is unavailable.
	 */
	private void showInputMethodPicker() {
		InputMethodManager imeManager = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imeManager != null) {
			imeManager.showInputMethodPicker();
		} else {
			new Toasty(MoreSettingActivity.this)
					.showToast("Not possible to change language");
		}
	}

	/**
	 * CLEAR_TASK with CLEAR_TOP replaces the activity stack with a fresh instance that loads
	 * resources in the newly set language. The "inputlanguage" extra makes the first touch on the
	 * owner name field in that instance open the input method picker.
	 */
	private void restartActivityForChangedLayout() {
		Intent intent = new Intent(MoreSettingActivity.this,
				MoreSettingActivity.class);
		intent.putExtra("inputlanguage", "lang");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		MoreSettingActivity.this.finish();
	
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Acts only when the stored language name is non-empty and appears in LANGUAGE_LIST, which
	 * holds labels from the current resources. Its index selects the code, so "heb" follows from
	 * the reversed Hebrew label at index 3. It marks opned_app_after_boot and restarts the
	 * activity.
	 */
	public void SetLanguageCertainCondition() {
		if (Preferences.getPreference(this, "language_name") != null
				&& Preferences.getPreference(this, "language_name")
						.compareTo("") != 0
				&& Arrays.asList(LANGUAGE_LIST).contains(
						Preferences.getPreference(this, "language_name"))) {
			int index = Arrays.asList(LANGUAGE_LIST).indexOf(
					Preferences.getPreference(this, "language_name"));
			ChangeLanguage mLang = new ChangeLanguage(MoreSettingActivity.this,
					LANGUAGE_CODE[index]);
			mLang.setUsersLanguage();
			 Preferences.setPreference(MoreSettingActivity.context, "opned_app_after_boot", true);
			 restartActivityForChangedLayout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isVisible = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			Log.i(TAG, "onConfigurationChanged : " + newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View v, int position,
			long arg3) {
		if (arg0.getId() == R.id.selectLanguageSpinner) {

			if (position >= 0 && ifSpinnerTouched) {
				Preferences.setPreference(this, "language_name",
						LANGUAGE_LIST[position]);
				ChangeLanguage mLang = new ChangeLanguage(
						MoreSettingActivity.this, LANGUAGE_CODE[position]);
				mLang.setUsersLanguage();
				restartActivityForChangedLayout();
				ifSpinnerTouched = false;
			}
		} else if (arg0.getId() == R.id.selectMrSpinner) {
			Preferences.setPreference(this, "mobile_owner_prefix",
					MR_LIST[position]);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onPause() {
		super.onPause();
		isVisible = false;

	}

	@Override
	public void onClick(final View v) {
		Toasty mToasty = new Toasty(MoreSettingActivity.this);
		v.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 500);
		if (v.getId() == R.id.advanceBtn) {
			mToasty.showToast(getResources().getString(R.string.toast_implement));
		} else if (v.getId() == R.id.advanceSettingsBtn) {
			Intent mIntent = new Intent(MoreSettingActivity.this,
					AdvancedSettingActivity.class);
			mIntent.putExtra("isFromSettings", true);
			startActivityForResult(mIntent, Finish);
		} else if (v.getId() == R.id.facebookBtn) {
			Intent mIntent = new Intent(MoreSettingActivity.this,
					HelloFacebookSampleActivity.class);
			mIntent.putExtra("isFromSettings", true);
			startActivity(mIntent);
		} else if (v.getId() == R.id.twitterBtn) {
			Intent mIntent = new Intent(MoreSettingActivity.this,
					TwitterMainActivity.class);
			mIntent.putExtra("isFromSettings", true);
			startActivity(mIntent);

		} else if (v.getId() == R.id.googlePlusBtn) {
			Intent mIntent = new Intent(MoreSettingActivity.this,
					ShareActivity.class);
			mIntent.putExtra("isFromSettings", true);
			startActivity(mIntent);
		} else if (v.getId() == R.id.right_Btn) {
			Intent mIntent = new Intent(MoreSettingActivity.this,
					AboutActivity.class);
			mIntent.putExtra("isFromSettings", true);
			startActivity(mIntent);
		} else if (v.getId() == R.id.left_Btn) {
			RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);


			if (CommonUtils.isEditValid(mOwnerName)) {
				if (CommonUtils.isEditValid(kidsNameText)) {

					if (startTimeText.getText().toString().compareTo("") != 0) 
					{

						if (stopTimeText.getText().toString().compareTo("") != 0)
						{

							// The language is saved and applied here without restarting, unlike a
							// selection in onItemSelected.
							int Position = mLanguageSpinner
									.getSelectedItemPosition();
							Preferences.setPreference(this, "language_name",
									LANGUAGE_LIST[Position]);
							ChangeLanguage mLang = new ChangeLanguage(
									MoreSettingActivity.this,
									LANGUAGE_CODE[Position]);
							mLang.setUsersLanguage();

							// getSelectedItemPosition returns -1 when nothing is selected;
							// Math.max turns that into 0, the first prefix.
							Preferences
									.setPreference(
											this,
											"mobile_owner_prefix",
											MR_LIST[Math.max(selectMrSpinner.getSelectedItemPosition(), 0)]);
							Preferences.setPreference(this, "mobile_owner",
									mOwnerName.getText().toString().trim());
							Preferences.setPreference(this, "baby_name",
									kidsNameText.getText().toString().trim());

							RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);
							RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
							// Start and stop times and their millis are written only in daily
							// mode. With no radio checked, working_times keeps its previous value,
							// which the dialog callback then reads.
							if (workingRadioBtn.isChecked()) {
								Preferences.setPreference(this,
										"working_times", "everyday");
							} else if (dailyRadioBtn.isChecked()) {
								Preferences.setPreference(this,
										"working_times", "daily");

								Preferences.setPreference(this, "start_time",
										startTimeText.getText().toString()
												.trim());
								Preferences.setPreference(this, "stop_time",
										stopTimeText.getText().toString()
												.trim());

								Preferences.setPreference_long(this,
										"start_time_milis", starttime);
								Preferences.setPreference_long(this,
										"stop_time_milis", endtime);

							} else if (advanceRadioBtn.isChecked()) {
								Preferences.setPreference(this,
										"working_times", "advanced");
							}

							CheckBox runInBackCheckBox = (CheckBox) findViewById(R.id.runInBackCheckBox);
							if (runInBackCheckBox.isChecked()) {
								Preferences.setPreference(this, "background",
										true);

								// The dialog cannot be cancelled, so its OK button is the only way
								// on. Its handler repeats the service and alarm logic from
								// onCreate, cancels the daily alarms when the mode is not daily,
								// then sends the task to the back and finishes.
								AlertDialog.Builder adb = new AlertDialog.Builder(MoreSettingActivity.this);
								adb.setTitle(getResources().getString(R.string.app_name));
								adb.setMessage(getResources().getString(R.string.app_run_back_alert));
								adb.setIcon(R.drawable.ic_launcher);
								adb.setCancelable(false);
								adb.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
												if (Preferences.getPreference(getApplicationContext(),"working_times")
														.compareTo("daily") != 0){
													if (!SpeedTrackerService.IsTrackerServiceRunning())
														startService(new Intent(MoreSettingActivity.this,SpeedTrackerService.class));
													new WorkingTimeDaily(MoreSettingActivity.this).cancelAlarmManagers();
												}else{
													if (SpeedTrackerService.IsTrackerServiceRunning()) {
														stopService(new Intent(MoreSettingActivity.this,SpeedTrackerService.class));
														
														if (SpeechToTextActivity.mContext != null) {
															SpeechToTextActivity.removeAllCallback();
															SpeechToTextActivity.mContext = null;
														}

														if (SpeedTrackerService.alarmMgr != null)
															SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
														if (SpeedTrackerService.GPSOnalarmMgr != null)
															SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);

													}
													
														WorkingTimeDaily mDaily = new WorkingTimeDaily(MoreSettingActivity.this);
														Bundle mBundle = new Bundle();
														mBundle.putString("time", "start");
														mDaily.setStartAlarmManager(starttime, mBundle);

														WorkingTimeDaily mDaily1 = new WorkingTimeDaily(MoreSettingActivity.this);
														Bundle mBundle1 = new Bundle();
														mBundle1.putString("time", "end");
														mDaily1.setEndAlarmManager(endtime,mBundle1);
													
												}
												moveTaskToBack(true);						

												MoreSettingActivity.this.finish();

											}
										});
								adb.create();
								adb.show();
							} else {
								// With background off, OK stops the service if it runs, clears the
								// speech callbacks, cancels both service alarms, then sends the
								// task to the back and finishes.
								Preferences.setPreference(this, "background",false);
								AlertDialog.Builder adb = new AlertDialog.Builder(MoreSettingActivity.this);
								adb.setTitle(getResources().getString(R.string.app_name));
								adb.setMessage(getResources().getString(R.string.app_not_run_back_alert));
								adb.setIcon(R.drawable.ic_launcher);
								adb.setCancelable(false);
								adb.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
												if (SpeedTrackerService.IsTrackerServiceRunning()) {
													stopService(new Intent(MoreSettingActivity.this,SpeedTrackerService.class));
													
													if (SpeechToTextActivity.mContext != null) {
														SpeechToTextActivity.removeAllCallback();
														SpeechToTextActivity.mContext = null;
													}
													if (SpeedTrackerService.alarmMgr != null)
														SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
													if (SpeedTrackerService.GPSOnalarmMgr != null)
														SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
												}
												moveTaskToBack(true);
												MoreSettingActivity.this.finish();

											}
										});
								adb.create();
								adb.show();
							}

							// Shown right away, while the dialog is still waiting for OK.
							mToasty.showToast(getResources().getString(
									R.string.settings_saved_msg));
							
							
							stopTimeText.setError(null);
							startTimeText.setError(null);

						} else {
							stopTimeText.requestFocus();
							stopTimeText.setError(getResources().getString(
									R.string.valid_end_time_alert));
						}
						

					} else {

						startTimeText.requestFocus();
						startTimeText.setError(getResources().getString(
								R.string.valid_start_time_alert));

					}

				} else {
					kidsNameText.requestFocus();
					kidsNameText.setError(getResources().getString(
							R.string.kidsname_blank_msg));
				}

			} else {
				mOwnerName.requestFocus();
				mOwnerName.setError(getResources().getString(
						R.string.ownername_blank_msg));
			}
		} else if (v.getId() == R.id.addBabyBtn) {
			// The comma regex also eats the surrounding spaces: "Ann , Bo" becomes ["Ann", "Bo"].
			// Text of only "," splits into an empty array, so the size check sends no extra in
			// that case.
			v.setEnabled(false);
			Intent mIntent = new Intent(MoreSettingActivity.this,
					MyKidsNamesActivity.class);
			if (kidsNameText.getText().toString().compareTo("") != 0) {
				List<String> items = Arrays.asList(kidsNameText.getText()
						.toString().split("\\s*,\\s*"));
				if (items.size() > 0) {
					mIntent.putStringArrayListExtra("babyname",
							new ArrayList<String>(items));
				}
			}
			startActivityForResult(mIntent, GET_CHILDNAME_R_CODE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 500);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static references so they do not outlive this instance.
		MoreSettingActivity.context = null;
		MoreSettingActivity.mActivity = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (v.getId() == R.id.startTimeText) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				v.setEnabled(false);
				// The picker is seeded with the current start hour and minute. Identity_eidttext =
				// 1 tells onTimeSet to update the start field.
				CustomDialogFragment dialog = new CustomDialogFragment(
						MoreSettingActivity.this);
				Bundle bundle = new Bundle();
				bundle.putInt("dialog_id", CustomDialogFragment.TIME_PICKER_DIALOG);
				bundle.putInt("hour", startTimeHour);
				bundle.putInt("minute", startTimeMin);
				dialog.setArguments(bundle);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "dialog");
				Identity_eidttext = 1;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 500);
			}
		} else if (v.getId() == R.id.stopTimeText) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setEnabled(false);
				CustomDialogFragment dialog = new CustomDialogFragment(
						MoreSettingActivity.this);
				Bundle bundle = new Bundle();
				bundle.putInt("dialog_id", CustomDialogFragment.TIME_PICKER_DIALOG);
				bundle.putInt("hour", stopTimeHour);
				bundle.putInt("minute", stopTimeMin);
				dialog.setArguments(bundle);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "dialog");
				Identity_eidttext = 2;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 500);

			}
		} else if (v.getId() == R.id.kidsNameText) {
			// Opens the name list editor with the current names, split as in the addBabyBtn
			// branch.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setEnabled(false);
				Intent mIntent = new Intent(MoreSettingActivity.this,
						MyKidsNamesActivity.class);
				if (kidsNameText.getText().toString().compareTo("") != 0) {
					List<String> items = Arrays.asList(kidsNameText.getText()
							.toString().split("\\s*,\\s*"));
					if (items.size() > 0) {
						mIntent.putStringArrayListExtra("babyname",
								new ArrayList<String>(items));
					}
				}
				startActivityForResult(mIntent, GET_CHILDNAME_R_CODE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 500);
			}
		} else if (v.getId() == R.id.selectLanguageSpinner) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				ifSpinnerTouched = true;
			}
		} else if (v.getId() == R.id.ownerNameText) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Runs once per restart: the extra set by restartActivityForChangedLayout shows
				// the input method picker 1 s after the touch. Clearing mBundle stops it from
				// showing again.
				if (mBundle != null	&& mBundle.getString("inputlanguage") != null
						&& mBundle.getString("inputlanguage").compareTo("lang") == 0) {
					v.postDelayed(new Runnable() {
						public void run() {
							showInputMethodPicker();
						}
					}, 1000);
					mBundle = null;
					
				}
			}
		}
		return false;
	}

	/**
	 * The returned list goes back in as comma text: ["Ann", "Bo"] prints as "[Ann, Bo]", and
	 * stripping the brackets leaves "Ann, Bo", which the split regex reads back as the same two
	 * names.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {	
		case GET_CHILDNAME_R_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (data.getStringArrayListExtra("babynamelist") != null) {
					BabyNameList = data
							.getStringArrayListExtra("babynamelist");
					kidsNameText.setError(null);
					kidsNameText.setText(BabyNameList.toString().replaceAll(
							"\\[", "").replaceAll("\\]", ""));
				}
			}
			break;
		case Finish:
			if (resultCode == RESULT_OK)
				finish();
		}
	}

	/**
	 * Picking a start time also sets the stop field one minute later. With 6 and 5, "6:5" parses
	 * as HH:mm and prints "06:05", and the stop field shows "06:06". Parsing is lenient by
	 * default, so 23:59 gives a stop text of "00:00", and calendarstop rolls to 00:00 of the next
	 * day.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		
		if (Identity_eidttext == 1) {
			startTimeHour = hourOfDay;
			startTimeMin = minute;
			String dtStart = startTimeHour + ":" + startTimeMin;
			String dtStop = startTimeHour + ":" + (startTimeMin + 1);
			try {
				SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
				Date dateObj = curFormater.parse(dtStart);
				Date dateObjstop = curFormater.parse(dtStop);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
				String newDateStr = postFormater.format(dateObj);
				String newDateStopStr = postFormater.format(dateObjstop);

				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendar.set(Calendar.MINUTE, startTimeMin);
				calendar.set(Calendar.SECOND, 0);

				Calendar calendarStr = Calendar.getInstance();
				calendarStr.add(Calendar.DAY_OF_MONTH, 1);

				calendarStr.set(Calendar.MONTH, calendarStr.get(Calendar.MONTH));
				calendarStr.set(Calendar.YEAR, calendarStr.get(Calendar.YEAR));
				calendarStr.set(Calendar.DAY_OF_MONTH,
						calendarStr.get(Calendar.DAY_OF_MONTH));
				calendarStr.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarStr.set(Calendar.MINUTE, startTimeMin);
				calendarStr.set(Calendar.SECOND, 00);
				startTimeString = CommonUtils.getDate(
						calendarStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");

				starttime = calendar.getTimeInMillis();

				Calendar calendarstop = Calendar.getInstance();
				calendarstop.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarstop.set(Calendar.MINUTE, startTimeMin + 1);
				calendarstop.set(Calendar.SECOND, 0);

				endtime = calendarstop.getTimeInMillis();

				Calendar calendarstopStr = Calendar.getInstance();
				calendarstopStr.add(Calendar.DAY_OF_MONTH, 1);
				calendarstopStr.set(Calendar.MONTH,
						calendarstopStr.get(Calendar.MONTH));
				calendarstopStr.set(Calendar.YEAR,
						calendarstopStr.get(Calendar.YEAR));
				calendarstopStr.set(Calendar.DAY_OF_MONTH,
						calendarstopStr.get(Calendar.DAY_OF_MONTH));
				calendarstopStr.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarstopStr.set(Calendar.MINUTE, startTimeMin+1);
				calendarstopStr.set(Calendar.SECOND, 00);
				endTimeString = CommonUtils.getDate(
						calendarstopStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");
				
				startTimeText.setText(newDateStr);
				stopTimeText.setText(newDateStopStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (Identity_eidttext == 2) {
			// endtime and endTimeString are updated before the check. The stop text is kept only
			// when CommonUtils.isDateAfter(startTimeString, endTimeString) returns true. Otherwise
			// the stop text is cleared with an error, and the start field stays disabled until a
			// stop time passes the check.
			stopTimeHour = hourOfDay;
			stopTimeMin = minute;
			String dtStop = stopTimeHour + ":" + stopTimeMin;
			try {
				SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
				Date dateObj = curFormater.parse(dtStop);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
				String newDateStr = postFormater.format(dateObj);

				Calendar calendar = Calendar.getInstance();

				calendar.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				calendar.set(Calendar.MINUTE, stopTimeMin);
				calendar.set(Calendar.SECOND, 0);
				endtime = calendar.getTimeInMillis();
				
				Calendar calendarStr = Calendar.getInstance();
				calendarStr.add(Calendar.DAY_OF_MONTH, 1);
				calendarStr.set(Calendar.MONTH, calendarStr.get(Calendar.MONTH));
				calendarStr.set(Calendar.YEAR, calendarStr.get(Calendar.YEAR));
				calendarStr.set(Calendar.DAY_OF_MONTH,
						calendarStr.get(Calendar.DAY_OF_MONTH));
				calendarStr.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				calendarStr.set(Calendar.MINUTE, stopTimeMin);
				calendarStr.set(Calendar.SECOND, 00);
				endTimeString = CommonUtils.getDate(
						calendarStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");
				            
				if (CommonUtils.isDateAfter(startTimeString, endTimeString) == true) {
					stopTimeText.setText(newDateStr);
					stopTimeText.setError(null);
					startTimeText.setEnabled(true);
				}  else {
					stopTimeText.setText("");
					stopTimeText.requestFocus();
					stopTimeText.setError(getResources().getString(
							R.string.valid_end_time_alert));
					startTimeText.setEnabled(false);
				
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);
		RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);
		RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
		Button advanceBtn = (Button) findViewById(R.id.advanceBtn);

		if (buttonView.getId() == R.id.workingRadioBtn) {
			dailyRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(false);
			workingRadioBtn.setChecked(isChecked);
			stopTimeText.setEnabled(false);
			startTimeText.setEnabled(false);
			stopTimeText.setOnTouchListener(null);
			startTimeText.setOnTouchListener(null);
			advanceBtn.setOnClickListener(null);
		} else if (buttonView.getId() == R.id.dailyRadioBtn) {
			workingRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(false);
			dailyRadioBtn.setChecked(isChecked);
			stopTimeText.setOnTouchListener(this);
			startTimeText.setOnTouchListener(this);
			stopTimeText.setEnabled(true);
			startTimeText.setEnabled(true);
			advanceBtn.setOnClickListener(null);
		} else if (buttonView.getId() == R.id.advanceRadioBtn) {
			dailyRadioBtn.setChecked(false);
			workingRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(isChecked);
			stopTimeText.setOnTouchListener(null);
			startTimeText.setOnTouchListener(null);
			stopTimeText.setEnabled(false);
			startTimeText.setEnabled(false);
			advanceBtn.setOnClickListener(this);
		}
	}

	/**
	 * Bolds the row text and sets the setting_spinner color on both the closed view and the
	 * dropdown rows. The dropdown also uses super.getView, so both use the same row layout. That
	 * layout's root must be a LinearLayout containing nameText, or the casts fail.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String> {

		Context con;

		public MyArrayAdapter(Context context, int layout,
				int textViewResourceId, String[] obj) {
			super(context, layout, textViewResourceId, obj);
			con = context;
		}

		@Override
		public LinearLayout getView(int position, View convertView,
				ViewGroup parent) {
			LinearLayout v = (LinearLayout) super.getView(position,
					convertView, parent);

			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);

			nameText.setTextColor(getResources().getColor(
					R.color.setting_spinner));

			return v;
		}

		@Override
		public LinearLayout getDropDownView(int position, View convertView,
				ViewGroup parent) {
			LinearLayout v = (LinearLayout) super.getView(position,
					convertView, parent);

			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);

			nameText.setTextColor(getResources().getColor(
					R.color.setting_spinner));

			return v;
		}
	}

}
