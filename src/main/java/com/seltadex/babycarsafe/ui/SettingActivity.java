/*
 * Lets the user edit the phone owner's name and title, the children's names and the hours during
 * which monitoring applies. Each value is loaded from Preferences in onCreate and written back
 * only when the next button passes validation. Three radio buttons pick a working-times mode, and
 * onCheckedChanged enables the start and stop fields and routes their touches to onTouch only in
 * daily mode. Touching a time field opens a CustomDialogFragment picker and records which field in
 * Identity_eidttext; the pick returns through onTimeSet, which updates the hour/minute fields, the
 * millisecond values and the dated strings used for the start-before-stop check. Child names go to
 * MyKidsNamesActivity and come back through onActivityResult, and a successful save launches
 * MainShareActivity, whose OK result this activity passes on before finishing.
 */
package com.seltadex.babycarsafe.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.seltadex.babycarsafe.preferences.Preferences;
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

public class SettingActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, TimePickerDialog.OnTimeSetListener, CompoundButton.OnCheckedChangeListener{
	@SuppressWarnings("unused")
	public static final String TAG = SettingActivity.class.getName();

	/**
	 * Request code for MyKidsNamesActivity; onActivityResult reads the returned "babynamelist"
	 * only under this code.
	 */
	public final static int		GET_CHILDNAME_R_CODE	= 10;
	/**
	 * Request code for MainShareActivity; when that screen returns RESULT_OK, this activity passes
	 * the result on and finishes.
	 */
	public final static int		Finish					= 100;

	/**
	 * Screen size and density start at these values and are overwritten by AdjustLayoutAllSize
	 * from the default display each time onCreate runs; being static, the last measured values are
	 * shared by every instance.
	 */
	public static int			DISPLAY_WIDTH			= 320;

	public static int			DISPLAY_HEIGHT			= 480;

	public static float			DISPLAY_FDENSITY		= 1;

	EditText				mOwnerName;
	EditText				kidsNameText;
	Spinner					selectMrSpinner;
	MyArrayAdapter			mAdapter;
	ImageButton				mAddBabyBtn;
	EditText				startTimeText;
	EditText				stopTimeText;
	/**
	 * Title choices for the spinner, filled from string resources in onCreate; the saved
	 * "mobile_owner_prefix" is matched against these strings to restore the selection.
	 */
	String[]				MR_LIST;
	/**
	 * Hour and minute of the start time, parsed from the field in onCreate or taken from the
	 * picker in onTimeSet; they seed the picker when the start field is touched again.
	 */
	private int				startTimeHour		= 0;

	private int				startTimeMin		= 0;

	private int				stopTimeHour		= 0;

	private int				stopTimeMin			= 0;
	/**
	 * Which time field opened the picker: 1 for start, 2 for stop, 0 before any; onTimeSet
	 * branches on it because both fields share one listener.
	 */
	private int				Identity_eidttext	= 0;
	/**
	 * Start and stop as "dd/MM/yyyy HH:mm" text on tomorrow's date; since both carry the same
	 * date, comparing them in onTimeSet compares only the times of day.
	 */
	String					startTimeString		= "";
	String					endTimeString		= "";
	/**
	 * Start and stop as epoch milliseconds on today's date; saved as "start_time_milis" and
	 * "stop_time_milis" in daily mode only.
	 */
	long					starttime, endtime;

	/**
	 * Names last returned by MyKidsNamesActivity; empty until that screen returns a list.
	 */
	ArrayList<String>		BabyNameList		= new ArrayList<String>();

	/**
	 * Replaced by the launching intent's extras at the end of onCreate, so it may be null; onTouch
	 * checks it for the one-shot input-language prompt.
	 */
	Bundle					mBundle				= new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Called when the activity is first created.
		super.onCreate(savedInstanceState);
		// Filled after super.onCreate, once the activity's resources are available.
		MR_LIST = new String[] {
			getResources().getString(R.string.settting_name_prefix_mr),
			getResources().getString(R.string.settting_name_prefix_mrs),
		};
		// setting the layout for this class
		setContentView(R.layout.activity_settings);

		// Must run after setContentView, because it looks up scrollView1 and relativelayout in the
		// inflated layout.
		AdjustLayoutAllSize();

		/*START setting top Bar*/
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.action_settings));
		// Custom font style
		FontUtils.setFont(SettingActivity.this, titleBarText, true);
		/*END setting top Bar*/

		TextView lblMyName = (TextView) findViewById(R.id.lblMyName);
		lblMyName.setTypeface(null, Typeface.BOLD);

		mOwnerName = (EditText) findViewById(R.id.ownerNameText);
		mOwnerName.setTypeface(null, Typeface.NORMAL);
		mOwnerName.setOnTouchListener(this);
		// Restores the saved owner name; the next button writes it back trimmed.
		mOwnerName.setText(Preferences.getPreference(SettingActivity.this, "mobile_owner"));

		try
		{
			// The watcher clears any error on the field as soon as the text changes. A text of
			// exactly one space is wiped, which fires the watcher again with empty text and then
			// stops.
			mOwnerName.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s)
				{
					if (mOwnerName.getText().toString().compareTo(" ") == 0) mOwnerName.setText(null);
					mOwnerName.setError(null);
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		TextView lblbabyName = (TextView) findViewById(R.id.lblbabyName);
		lblbabyName.setTypeface(null, Typeface.BOLD);

		kidsNameText = (EditText) findViewById(R.id.kidsNameText);
		kidsNameText.setTypeface(null, Typeface.NORMAL);
		kidsNameText.setOnTouchListener(this);
		kidsNameText.setText(Preferences.getPreference(SettingActivity.this, "baby_name"));

		TextView lblWorkingTime = (TextView) findViewById(R.id.lblWorkingTime);
		lblWorkingTime.setTypeface(null, Typeface.BOLD);

		TextView lblWorking = (TextView) findViewById(R.id.lblWorking);
		lblWorking.setTypeface(null, Typeface.BOLD);

		TextView lbldaily = (TextView) findViewById(R.id.lbldaily);
		lbldaily.setTypeface(null, Typeface.BOLD);

		TextView lblto = (TextView) findViewById(R.id.lblto);
		lblto.setTypeface(null, Typeface.BOLD);

		startTimeText = (EditText) findViewById(R.id.startTimeText);
		startTimeText.setTypeface(null, Typeface.NORMAL);
		// Defaults of 06:00 and 21:00, replaced below when a start or stop time was saved earlier.
		startTimeText.setText("06:00");

		stopTimeText = (EditText) findViewById(R.id.stopTimeText);
		stopTimeText.setTypeface(null, Typeface.NORMAL);
		stopTimeText.setText("21:00");

		/*START LEFT NAV*/
		final Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setBackgroundResource(R.drawable.back);
		leftSideBtn.setOnClickListener(this);
		/*END LEFT NAV*/

		selectMrSpinner = (Spinner) findViewById(R.id.selectMrSpinner);
		// Rows use spinner_row_light with the title text in its nameText view; MyArrayAdapter
		// styles them.
		mAdapter = new MyArrayAdapter(this, R.layout.spinner_row_light, R.id.nameText, MR_LIST);
		selectMrSpinner.setAdapter(mAdapter);

		// getPosition returns -1 when the saved prefix is missing or not in MR_LIST; onClick
		// clamps a negative selection to index 0 before saving.
		selectMrSpinner.setSelection(mAdapter.getPosition(Preferences.getPreference(getApplicationContext(),
			"mobile_owner_prefix")));

		mAddBabyBtn = (ImageButton) findViewById(R.id.addBabyBtn);
		mAddBabyBtn.setOnClickListener(this);

		//check whether Language previously selected as Hebrew, if yes then use the Hebrew spinner background.
		if (Preferences.getPreference(getApplicationContext(), "language_name")
			.compareTo(new StringBuilder(getResources().getString(R.string.hebrew_spin)).reverse().toString()) == 0)
			selectMrSpinner.setBackgroundResource(R.drawable.language_hebg);

		Button advanceBtn = (Button) findViewById(R.id.advanceBtn);
		advanceBtn.setTypeface(null, Typeface.BOLD);
		advanceBtn.setOnClickListener(this);

		// The advanced-settings button, the advanced section, the background-run row and the share
		// row are all hidden on this screen.
		Button mSettingDone = (Button) findViewById(R.id.advanceSettingsBtn);
		mSettingDone.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout) findViewById(R.id.advancedLayout);
		ll.setVisibility(View.GONE);
		final LinearLayout runInBackLayout = (LinearLayout) findViewById(R.id.runInBackLayout);
		runInBackLayout.setVisibility(View.GONE);

		/*START bts view*/
		 RelativeLayout shareBtsLayout = (RelativeLayout) findViewById(R.id.shareBtsLayout);
		 shareBtsLayout.setVisibility(View.GONE);
		/*END bts view*/

		Button nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setTypeface(null, Typeface.BOLD);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);

		// Listeners are attached before any setChecked call, so the calls below reach
		// onCheckedChanged and set the time fields' enabled state and touch routing.
		RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);
		workingRadioBtn.setOnCheckedChangeListener(this);
		RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);
		dailyRadioBtn.setOnCheckedChangeListener(this);
		RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
		advanceRadioBtn.setOnCheckedChangeListener(this);
		// Checked first so that everyday mode, with the time fields disabled, applies when
		// "working_times" is missing or holds another value; the branches below can then switch to
		// daily or advanced.
		workingRadioBtn.setChecked(true);

		if (Preferences.getPreference(getApplicationContext(), "working_times").compareTo("everyday") == 0)
			workingRadioBtn.setChecked(true);
		else if (Preferences.getPreference(getApplicationContext(), "working_times").compareTo("daily") == 0)
			dailyRadioBtn.setChecked(true);
		else if (Preferences.getPreference(getApplicationContext(), "working_times").compareTo("advanced") == 0)
			advanceRadioBtn.setChecked(true);

		// An empty stored start time keeps the 06:00 default and leaves starttime untouched;
		// otherwise the text and its saved milliseconds are restored.
		if (Preferences.getPreference(getApplicationContext(), "start_time").compareTo("") != 0)
		{
			startTimeText.setText(Preferences.getPreference(getApplicationContext(), "start_time"));
			starttime = Preferences.getPreference_long(getApplicationContext(), "start_time_milis");
		}

		if (Preferences.getPreference(getApplicationContext(), "stop_time").compareTo("") != 0)
		{
			stopTimeText.setText(Preferences.getPreference(getApplicationContext(), "stop_time"));
			endtime = Preferences.getPreference_long(getApplicationContext(), "stop_time_milis");
		}

		/* Start time */
		try
		{
			// The "HH:mm" text is split on the colon. Text without a colon, or with non-numbers,
			// throws, the empty catch skips the rest, and the hour/minute fields and starttime
			// keep their earlier values.
			String[] HM = startTimeText.getText().toString().split(":");
			startTimeHour = Integer.valueOf(HM[0]);
			startTimeMin = Integer.valueOf(HM[1]);
			Calendar calendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
			// Moves to tomorrow so that startTimeString carries tomorrow's date with the chosen
			// time; for example, "06:00" gives tomorrow's date followed by 06:00.
			calendar.add(Calendar.DATE, 1); // adds one day
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)); // Jan = 0, dec = 11
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
			calendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
			calendar.set(Calendar.MINUTE, startTimeMin);
			calendar.set(Calendar.SECOND, 00); // 0 seconds
			// This second calendar stays on today, so starttime is today's date at the parsed time
			// with seconds zeroed; milliseconds keep the current value.
			Calendar startTimecalendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
			startTimecalendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
			startTimecalendar.set(Calendar.MINUTE, startTimeMin);
			startTimecalendar.set(Calendar.SECOND, 00); // 0 seconds
			starttime = startTimecalendar.getTimeInMillis();

			startTimeString = CommonUtils.getDate(calendar.getTimeInMillis(), "dd/MM/yyyy HH:mm");

		}
		catch (Exception e)
		{

		}

		/* Stop time */
		try
		{
			// Same parsing as the start time: today's date gives endtime and tomorrow's date gives
			// endTimeString, and a malformed stop text leaves both unchanged.
			String[] HM_END = stopTimeText.getText().toString().split(":");
			stopTimeHour = Integer.valueOf(HM_END[0]);
			stopTimeMin = Integer.valueOf(HM_END[1]);
			Calendar calendar_9pm = Calendar.getInstance();
			calendar_9pm.add(Calendar.DATE, 1); // adds one day
			calendar_9pm.set(Calendar.MONTH, calendar_9pm.get(Calendar.MONTH)); // Jan = 0, dec = 11
			calendar_9pm.set(Calendar.YEAR, calendar_9pm.get(Calendar.YEAR));
			calendar_9pm.set(Calendar.DATE, calendar_9pm.get(Calendar.DATE));
			calendar_9pm.set(Calendar.HOUR_OF_DAY, stopTimeHour);
			calendar_9pm.set(Calendar.MINUTE, stopTimeMin);
			calendar_9pm.set(Calendar.SECOND, 00); // 0 seconds

			Calendar endTimecalendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
			endTimecalendar.set(Calendar.HOUR_OF_DAY, stopTimeHour);
			endTimecalendar.set(Calendar.MINUTE, stopTimeMin);
			endTimecalendar.set(Calendar.SECOND, 00); // 0 seconds
			endtime = endTimecalendar.getTimeInMillis();

			endTimeString = CommonUtils.getDate(calendar_9pm.getTimeInMillis(), "dd/MM/yyyy HH:mm");
		}
		catch (Exception e)
		{

		}

		// Extras of the launching intent; null when the activity was started without any.
		mBundle = getIntent().getExtras();

	}

	/***
	 * method to adjust layout as per different screens/resolutions
	 */
	void AdjustLayoutAllSize()
	{
		// Get an instance of the WindowManager
		final WindowManager _wmgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's metrics and size into the static DISPLAY_* fields, then
		// picks paddings and margins from the width and height.
		final Display _displayDefault = _wmgr.getDefaultDisplay();

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		_displayDefault.getMetrics(mDisplayMetrics);

		// Defines Point to be containing the display frame width & height values
		final Point mPoint = CommonUtils.getDisplaySize(_displayDefault);
		// retrieve display density
		DISPLAY_FDENSITY = mDisplayMetrics.density;

		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;

		 // Scale factor against a 524-pixel reference height. For a height of 1048 the rate is 2,
		 // and the scroll view margins set in the finally block become 20, 40, 20 and 30.
		 float rate = ((float) DISPLAY_HEIGHT / 524);
		ScrollView sc = (ScrollView) findViewById(R.id.scrollView1);
		// p for scrollview_param
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();

		RelativeLayout mRel = (RelativeLayout) findViewById(R.id.relativelayout);
		int gravity = Gravity.CENTER_HORIZONTAL;
		mRel.setGravity(gravity);

		try
		{

			// This cast needs the root relative layout to sit in a FrameLayout; if it fails, the
			// exception is printed and the finally block still applies the scroll view margins.
			FrameLayout.LayoutParams _rootLayoutParams = (FrameLayout.LayoutParams) mRel.getLayoutParams();

			// Widths above 480 get only scroll view padding; exactly 480x800 and all remaining
			// sizes each get their own root padding and margins.
			if (DISPLAY_WIDTH > 320 && DISPLAY_WIDTH > 480)
			{
				sc.setPadding(0, 10, 0, 10);

			}
			else if (DISPLAY_WIDTH == 480 && DISPLAY_HEIGHT == 800)
			{
				mRel.setPadding(15, 5, 10, 5);
				_rootLayoutParams.setMargins(5, 0, 8, 0);
				mRel.setGravity(gravity);

				// define ScrollView r.id.scrollView1 padding
				sc.setPadding(0, 5, 0, 5);
				mRel.setLayoutParams(_rootLayoutParams);

			}
			else
			{
				mRel.setPadding(13, 5, 10, 5);
				_rootLayoutParams.setMargins(5, 0, 8, 0);
				mRel.setGravity(gravity);
				mRel.setLayoutParams(_rootLayoutParams);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Margins are changed on the scroll view's existing layout params object and scaled by
			// rate.
			p.setMargins((int) (rate * 10), (int) (rate * 20), (int) (rate * 10),
				(int) (rate * 15));
		}

	}

	// onClick function takes the view as parameter
	@Override
	public void onClick(final View v)
	{
		// Declare new object for ToastMessage
		final Toasty mToasty = new Toasty(this);
		// The back button finishes without setting a result, so the caller gets RESULT_CANCELED.
		if (v.getId() == R.id.advanceBtn) mToasty.showToast(getResources().getString(R.string.toast_implement));
		else if (v.getId() == R.id.left_Btn) finish();
		else if (v.getId() == R.id.addBabyBtn)
		{
			// Disabled for 500 ms to absorb a second tap that would launch the names screen twice.
			v.setEnabled(false);
			Intent mIntent = new Intent(SettingActivity.this, MyKidsNamesActivity.class);

			if (kidsNameText.getText().toString().compareTo("") != 0)
			{
				// Current names are split on commas with any surrounding spaces, e.g. "Ann , Ben"
				// gives [Ann, Ben], and passed as "babyname" so the names screen can start with
				// them.
				List<String> items = Arrays.asList(kidsNameText.getText().toString().split("\\s*,\\s*"));
				if (items.size() > 0) mIntent.putStringArrayListExtra("babyname", new ArrayList<String>(items));
			}
			startActivityForResult(mIntent, GET_CHILDNAME_R_CODE);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run()
				{
					v.setEnabled(true);
				}
			}, 500);
		}
		else if (v.getId() == R.id.nextButton)
		{
			// Checks run in order: owner name, child names, start text, stop text. The first
			// failure focuses that field and shows its error, and nothing is saved.
			final RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);

			if (CommonUtils.isEditValid(mOwnerName))
			{
				if (CommonUtils.isEditValid(kidsNameText))
				{

					if (startTimeText.getText().toString().compareTo("") != 0)
					{
						if (stopTimeText.getText().toString().compareTo("") != 0)
						{
							// Disabled until the 500 ms handler re-enables it, so a double tap
							// cannot save twice or open two share screens.
							v.setEnabled(false);

							// A spinner with no selection reports -1, which is clamped to 0 so
							// that the first title is saved.
							Preferences.setPreference(SettingActivity.this, "mobile_owner_prefix",
								MR_LIST[Math.max(selectMrSpinner.getSelectedItemPosition(), 0)]);

							Preferences.setPreference(SettingActivity.this, "mobile_owner", mOwnerName.getText()
								.toString()
								.trim());
							Preferences.setPreference(SettingActivity.this, "baby_name", kidsNameText.getText()
							.toString()
							.trim());

							final RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);

							final RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
							// Only daily mode saves the start/stop text and milliseconds; the
							// other modes keep whatever times were stored before.
							if (workingRadioBtn.isChecked()) Preferences.setPreference(SettingActivity.this, "working_times",
								"everyday");
							else if (dailyRadioBtn.isChecked())
							{
								Preferences.setPreference(SettingActivity.this, "working_times", "daily");
								Preferences.setPreference(SettingActivity.this, "start_time", startTimeText.getText().toString()
										.trim());
								Preferences.setPreference(SettingActivity.this, "stop_time", stopTimeText.getText().toString()
										.trim());
								Preferences.setPreference_long(SettingActivity.this, "start_time_milis", starttime);
								Preferences.setPreference_long(SettingActivity.this, "stop_time_milis", endtime);
							}
							else if (advanceRadioBtn.isChecked()) Preferences.setPreference(SettingActivity.this, "working_times",
								"advanced");

							// The result comes back in onActivityResult under the Finish code.
							startActivityForResult(new Intent(SettingActivity.this, MainShareActivity.class), Finish);

							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run()
								{
									v.setEnabled(true);
								}
							}, 500);
						}
						else
						{
							stopTimeText.requestFocus();
							stopTimeText.setError(getResources().getString(R.string.valid_end_time_alert));
						}

					}
					else
					{
						startTimeText.requestFocus();
						startTimeText.setError(getResources().getString(R.string.valid_start_time_alert));
					}
				}
				else
				{
					kidsNameText.requestFocus();
					kidsNameText.setError(getResources().getString(R.string.kidsname_blank_msg));
				}
			}
			else
			{
				mOwnerName.requestFocus();
				mOwnerName.setError(getResources().getString(R.string.ownername_blank_msg));
			}
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// The time fields reach this method only in daily mode, because onCheckedChanged detaches
		// this listener from both of them otherwise.
		if (v.getId() == R.id.startTimeText)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				v.setEnabled(false);
				// The time picker opens on the current hour/minute. It cannot be cancelled, so the
				// user must pick a time.
				CustomDialogFragment dialog = new CustomDialogFragment(this);
				Bundle bundle = new Bundle();
				bundle.putInt("dialog_id", CustomDialogFragment.TIME_PICKER_DIALOG);

				// The picker is seeded with startTimeHour and startTimeMin, which hold the parsed
				// saved time or the last pick.
				bundle.putInt("hour", startTimeHour);
				bundle.putInt("minute", startTimeMin);
				dialog.setArguments(bundle);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "dialog");
				// Records the start field so that onTimeSet, which handles picks from both fields,
				// updates the start time.
				Identity_eidttext = 1;

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run()
					{
						v.setEnabled(true);
					}
				}, 500);
			}
		}
		else if (v.getId() == R.id.stopTimeText)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				v.setEnabled(false);
				CustomDialogFragment dialog = new CustomDialogFragment(this);
				Bundle bundle = new Bundle();
				bundle.putInt("dialog_id", CustomDialogFragment.TIME_PICKER_DIALOG);

				// Seeded with the last stop time; the field is then marked with 2 so onTimeSet
				// updates the stop time.
				bundle.putInt("hour", stopTimeHour);
				bundle.putInt("minute", stopTimeMin);

				dialog.setArguments(bundle);
				dialog.setCancelable(false);
				dialog.show(getSupportFragmentManager(), "dialog");
				Identity_eidttext = 2;

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run()
					{
						v.setEnabled(true);
					}
				}, 500);
			}
		}
		else if (v.getId() == R.id.kidsNameText)
		{
			// Touching the child names field opens the names screen just as the add button does,
			// passing the current comma-separated names.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				v.setEnabled(false);
				Intent mIntent = new Intent(SettingActivity.this, MyKidsNamesActivity.class);

				if (kidsNameText.getText().toString().compareTo("") != 0)
				{
					List<String> items = Arrays.asList(kidsNameText.getText().toString().split("\\s*,\\s*"));
					if (items.size() > 0) mIntent.putStringArrayListExtra("babyname", new ArrayList<String>(items));
				}
				startActivityForResult(mIntent, GET_CHILDNAME_R_CODE);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run()
					{
						v.setEnabled(true);
					}
				}, 500);

			}
		}
		else if (v.getId() == R.id.ownerNameText)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// One-shot prompt: when the launching intent carried "inputlanguage" equal to
				// "lang", the system keyboard picker opens one second after the touch. mBundle is
				// then cleared so later touches skip it.
				if (mBundle != null && mBundle.getString("inputlanguage") != null
					&& mBundle.getString("inputlanguage").compareTo("lang") == 0)
				{
					v.postDelayed(new Runnable() {

						@Override
						public void run()
						{
							showInputMethodPicker();
						}
					}, 1000);
					mBundle = null;
				}
			}
		}
		// Returning false leaves the touch unconsumed, so the views still handle it as usual.
		return false;
	}

	/**
	 * Shows the spinner's titles in bold with the setting_spinner color, both in the closed
	 * spinner and in its drop-down. Both methods cast the row to LinearLayout, so
	 * spinner_row_light must have a LinearLayout root.
	 */
	private class MyArrayAdapter extends ArrayAdapter<String>
	{
		Context			con;

		public MyArrayAdapter(final Context context, final int layoutId, final int textViewResourceId, final String[] obj)
		{
			super(context, layoutId, textViewResourceId, obj);
			con = context;
		}

		@Override
		public LinearLayout getView(final int position, final View convertView, final ViewGroup parent)
		{
			LinearLayout v = (LinearLayout) super.getView(position, convertView, parent);

			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.setting_spinner));

			return v;
		}

		@Override
		public LinearLayout getDropDownView(final int position, final View convertView, final ViewGroup parent)
		{
			// Drop-down rows reuse getView's row layout rather than a separate drop-down resource.
			LinearLayout v = (LinearLayout) super.getView(position, convertView, parent);
			TextView nameText = (TextView) v.findViewById(R.id.nameText);
			nameText.setTypeface(null, Typeface.BOLD);
			nameText.setTextColor(getResources().getColor(R.color.setting_spinner));

			return v;
		}
	}

	/* Showing Input Language Picker Method */
	private void showInputMethodPicker()
	{
		// Falls back to a toast when the input method service is unavailable.
		InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(
			Context.INPUT_METHOD_SERVICE);

		if (imeManager != null) imeManager.showInputMethodPicker();
		else new Toasty(SettingActivity.this).showToast("Not possible to change language");

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case GET_CHILDNAME_R_CODE:
				// Only an OK result with a non-null list replaces the names; a cancel keeps the
				// current text.
				if (resultCode == RESULT_OK) if (data.getStringArrayListExtra("babynamelist") != null)
				{
					BabyNameList = data.getStringArrayListExtra("babynamelist");
					kidsNameText.setError(null);
					// List.toString gives "[Ann, Ben]"; stripping the brackets leaves "Ann, Ben",
					// which onClick and onTouch split back on commas.
					kidsNameText.setText(BabyNameList.toString().replaceAll("\\[", "").replaceAll("\\]", ""));
				}
				break;
			case Finish:
				// An OK result from the share screen is passed to this activity's caller and
				// closes this screen. A cancel sets the cancel result but keeps this screen open
				// for edits.
				if (resultCode == RESULT_OK)
				{
					setResult(RESULT_OK);
					finish();
				}
				else if (resultCode == RESULT_CANCELED) setResult(RESULT_CANCELED);
				break;
		}

	}

	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute)
	{
		// A start pick also sets the stop field to one minute after the chosen start.
		if (Identity_eidttext == 1)
		{
			startTimeHour = hourOfDay;
			startTimeMin = minute;
			String dtStart = startTimeHour + ":" + startTimeMin;
			// The minute plus one is not wrapped here; lenient SimpleDateFormat and Calendar roll
			// it over. For example, 6:59 gives "6:60", which is read as 07:00, and 23:59 gives
			// 00:00.
			String dtStop = startTimeHour + ":" + (startTimeMin + 1);

			try
			{
				SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
				// Parsing and then formatting with "HH:mm" pads single digits, e.g. "6:5" becomes
				// "06:05".
				Date dateObj = curFormater.parse(dtStart);
				Date dateObjstop = curFormater.parse(dtStop);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
				String newDateStr = postFormater.format(dateObj);
				String newDateStopStr = postFormater.format(dateObjstop);

				Calendar calendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
				calendar.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendar.set(Calendar.MINUTE, startTimeMin);
				calendar.set(Calendar.SECOND, 00); // 0 seconds

				Calendar calendarStr = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
				calendarStr.add(Calendar.DATE, 1); // adds one day
				calendarStr.set(Calendar.MONTH, calendarStr.get(Calendar.MONTH)); // Jan = 0, dec = 11
				calendarStr.set(Calendar.YEAR, calendarStr.get(Calendar.YEAR));
				calendarStr.set(Calendar.DATE, calendarStr.get(Calendar.DATE));
				calendarStr.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarStr.set(Calendar.MINUTE, startTimeMin);
				calendarStr.set(Calendar.SECOND, 00); // 0 seconds

				startTimeString = CommonUtils.getDate(calendarStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");

				starttime = calendar.getTimeInMillis();

				/* Stop time is set one minute after the start time */
				Calendar calendarstop = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
				calendarstop.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarstop.set(Calendar.MINUTE, startTimeMin + 1);
				calendarstop.set(Calendar.SECOND, 00); // 0 seconds
				// endtime is today's date one minute after starttime; at 23:59, Calendar rolls it
				// into the next day.
				endtime = calendarstop.getTimeInMillis();

				Calendar calendarstopStr = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
				calendarstopStr.add(Calendar.DATE, 1); // adds one day
				calendarstopStr.set(Calendar.MONTH, calendarstopStr.get(Calendar.MONTH)); // Jan = 0, dec = 11
				calendarstopStr.set(Calendar.YEAR, calendarstopStr.get(Calendar.YEAR));
				calendarstopStr.set(Calendar.DATE, calendarstopStr.get(Calendar.DATE));
				calendarstopStr.set(Calendar.HOUR_OF_DAY, startTimeHour);
				calendarstopStr.set(Calendar.MINUTE, startTimeMin + 1);
				calendarstopStr.set(Calendar.SECOND, 00); // 0 seconds

				endTimeString = CommonUtils.getDate(calendarstopStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");

				startTimeText.setText(newDateStr);
				stopTimeText.setText(newDateStopStr);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		else if (Identity_eidttext == 2)
		{
			// A stop pick is kept only when CommonUtils.isDateAfter(startTimeString,
			// endTimeString) holds. Otherwise the stop field is cleared with an error and the
			// start field is disabled until an accepted stop pick re-enables it.
			stopTimeHour = hourOfDay;
			stopTimeMin = minute;

			String dtStop = stopTimeHour + ":" + stopTimeMin;
			try
			{
				SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm");
				Date dateObj = curFormater.parse(dtStop);
				SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
				String newDateStr = postFormater.format(dateObj);

				Calendar calendar = Calendar.getInstance(); // gets a calendar using the default time zone and locale.
				calendar.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				calendar.set(Calendar.MINUTE, stopTimeMin);
				calendar.set(Calendar.SECOND, 00); // 0 seconds
				endtime = calendar.getTimeInMillis();

				Calendar calendarStr = Calendar.getInstance();
				calendarStr.add(Calendar.DATE, 1); // adds one day
				calendarStr.set(Calendar.MONTH, calendarStr.get(Calendar.MONTH)); // Jan = 0, dec = 11
				calendarStr.set(Calendar.YEAR, calendarStr.get(Calendar.YEAR));
				calendarStr.set(Calendar.DATE, calendarStr.get(Calendar.DATE));
				calendarStr.set(Calendar.HOUR_OF_DAY, stopTimeHour);
				calendarStr.set(Calendar.MINUTE, stopTimeMin);
				calendarStr.set(Calendar.SECOND, 00); // 0 seconds

				endTimeString = CommonUtils.getDate(calendarStr.getTimeInMillis(), "dd/MM/yyyy HH:mm");
				if (CommonUtils.isDateAfter(startTimeString, endTimeString))
				{
					stopTimeText.setText(newDateStr);
					stopTimeText.setError(null);
					startTimeText.setEnabled(true);
				}
				else
				{
					stopTimeText.setText("");
					stopTimeText.requestFocus();
					stopTimeText.setError(getResources().getString(R.string.valid_end_time_alert));
					startTimeText.setEnabled(false);
				}

			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		// Mutual exclusion of the three mode buttons is done here by hand: each branch unchecks
		// the other two and sets its own button to isChecked. Those setChecked calls can call back
		// into this method when they change a button's state.
		RadioButton workingRadioBtn = (RadioButton) findViewById(R.id.workingRadioBtn);
		RadioButton dailyRadioBtn = (RadioButton) findViewById(R.id.dailyRadioBtn);
		RadioButton advanceRadioBtn = (RadioButton) findViewById(R.id.advanceRadioBtn);
		Button advanceBtn = (Button) findViewById(R.id.advanceBtn);

		if (buttonView.getId() == R.id.workingRadioBtn)
		{
			dailyRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(false);
			workingRadioBtn.setChecked(isChecked);
			// Everyday mode disables both time fields and detaches their touch listener, so no
			// picker can open; the advanced button's click is detached as well.
			stopTimeText.setEnabled(false);
			startTimeText.setEnabled(false);
			stopTimeText.setOnTouchListener(null);
			startTimeText.setOnTouchListener(null);
			advanceBtn.setOnClickListener(null);
		}
		else if (buttonView.getId() == R.id.dailyRadioBtn)
		{
			workingRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(false);
			dailyRadioBtn.setChecked(isChecked);
			// Daily mode is the only one that routes time-field touches to onTouch and enables the
			// fields for picking.
			stopTimeText.setOnTouchListener(this);
			startTimeText.setOnTouchListener(this);
			stopTimeText.setEnabled(true);
			startTimeText.setEnabled(true);
			advanceBtn.setOnClickListener(null);
		}
		else if (buttonView.getId() == R.id.advanceRadioBtn)
		{
			dailyRadioBtn.setChecked(false);
			workingRadioBtn.setChecked(false);
			advanceRadioBtn.setChecked(isChecked);
			stopTimeText.setOnTouchListener(null);
			startTimeText.setOnTouchListener(null);
			stopTimeText.setEnabled(false);
			startTimeText.setEnabled(false);
			// Only advanced mode attaches the advanced button's click, which shows the
			// toast_implement message in onClick.
			advanceBtn.setOnClickListener(this);
		}
	}
}
