/*
 * Drives the setup and settings screens through their views: clicks, typed text, spinner choices
 * and time-picker dialogs. It then checks field errors, toasts, started activities, stored
 * preferences and scheduled alarms. The private helpers look up views by id and idle the main
 * looper after each action, so work posted by a click runs before the asserts. Robolectric gives
 * every test a fresh application, so preferences start empty unless a test writes them.
 */
package com.seltadex.babycarsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.ui.AboutActivity;
import com.seltadex.babycarsafe.ui.AdvancedSettingActivity;
import com.seltadex.babycarsafe.ui.AgreementActivity;
import com.seltadex.babycarsafe.ui.IntroductionActivity;
import com.seltadex.babycarsafe.ui.MainShareActivity;
import com.seltadex.babycarsafe.ui.MoreSettingActivity;
import com.seltadex.babycarsafe.ui.MyKidsNamesActivity;
import com.seltadex.babycarsafe.ui.SettingActivity;
import com.seltadex.babycarsafe.ui.SplashActivity;
import com.seltadex.babycarsafe.ui.StartMyServiceAtBootReceiver;
import com.seltadex.babycarsafe.ui.WorkingTimeDaily;
import com.seltadex.babycarsafe.utils.ChangeLanguage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Start, language, terms, first-run settings, kids' names, setup, settings, about. */
public class SetupTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the error set on a field, or null when there is none, so asserts can compare it
	 * directly with a string resource.
	 */
	private static String error(Activity activity, int id) {
		CharSequence error = ((TextView) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click lets work posted by the click run before the test checks, such as
		// dialogs and activity starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void okTheDialog() {
		// Presses the positive button of the most recent AlertDialog. It fails with
		// NullPointerException if no dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A selection the user made with a touch, as the spinners' listeners expect. */
	private void choose(Activity activity, int spinnerId, int position) {
		Spinner spinner = activity.findViewById(spinnerId);
		touch(spinner, MotionEvent.ACTION_UP);
		// Selects without animation, then idle(100) lets the selection listener run on the looper.
		spinner.setSelection(position, false);
		idle(100);
	}

	private void pickTime(Activity activity, int field, int hour, int minute) {
		// Touching the field opens the time picker. updateTime sets hour and minute before the
		// test presses OK, and idle(600) lets the screen handle the chosen time before the
		// asserts.
		touch(activity.findViewById(field), MotionEvent.ACTION_UP);
		idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof TimePickerDialog);
		((TimePickerDialog) dialog).updateTime(hour, minute);
		((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(600);
	}

	/** The daily start and end alarms, as a save in daily mode arms them. */
	private void armWorkingHours() {
		Bundle start = new Bundle();
		start.putString("time", "start");
		// The start alarm is one hour and the end alarm two hours after the shadow clock, so
		// neither fires during the tests' short idles.
		new WorkingTimeDaily(app).setStartAlarmManager(now() + 3600000, start);
		Bundle end = new Bundle();
		end.putString("time", "end");
		new WorkingTimeDaily(app).setEndAlarmManager(now() + 7200000, end);
		// Both alarms target StartMyServiceAtBootReceiver, which is what workingHoursAlarms
		// counts.
		assertEquals(2, workingHoursAlarms());
	}

	private Intent waitForSplash() throws InterruptedException {
		// Polls for up to 5 s for the first activity the splash starts. It returns null if none
		// starts in that time, and the caller's getComponent then throws NullPointerException.
		Intent next = null;
		for (int waited = 0; next == null && waited < 5000; waited += 100) {
			// Each round sleeps 100 ms of real time and idles 100 ms of simulated time.
			Thread.sleep(100);
			idle(100);
			next = nextStartedActivity();
		}
		return next;
	}

	@Test
	public void startOpensTheIntroductionFirstAndTheSettingsOnceSetUp() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(SplashActivity.class, launch);
		// With finish_app unset, the splash moves on to the introduction.
		assertEquals(IntroductionActivity.class.getName(), waitForSplash().getComponent().getClassName());

		// With finish_app set to "yes" and French saved, the splash comes up in French. It waits
		// for a tap on its layout, which opens the settings with isFromSplash set.
		Preferences.setPreference(app, "finish_app", "yes");
		Preferences.setPreference(app, "language_name", "Français");
		SplashActivity splash = start(SplashActivity.class, launch);
		assertEquals("Paramètres", splash.getString(R.string.action_settings));
		click(splash, R.id.mainRelLayout);
		Intent settings = nextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("isFromSplash", false));
	}

	@Test
	public void choosingALanguageSavesItAndShowsTheScreenInIt() {
		IntroductionActivity intro = start(IntroductionActivity.class, new Intent(app, IntroductionActivity.class));
		// Position 1 stores Français. The intro then finishes itself, and the fresh copy it
		// started is picked up by follow.
		choose(intro, R.id.selectLanguageSpinner, 1);
		assertEquals("Français", Preferences.getPreference(app, "language_name"));
		assertTrue(intro.isFinishing());
		IntroductionActivity french = follow(IntroductionActivity.class);
		assertEquals("Terminer", text(french, R.id.finishButton));

		choose(french, R.id.selectLanguageSpinner, 3);
		assertEquals(new StringBuilder("עברית").reverse().toString(), Preferences.getPreference(app, "language_name"));
		IntroductionActivity hebrew = follow(IntroductionActivity.class);
		assertEquals("סיום", text(hebrew, R.id.finishButton));
		assertEquals("םיאבה םיכורב אובמ", text(hebrew, R.id.titleBarText));
		// The first character of the intro text is right-to-left, which shows that the Hebrew
		// resources are now in use.
		assertEquals(Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.getDirectionality(hebrew.getString(R.string.intro_top).charAt(0)));

		// The settings screen's spinner uses the same positions: 2 stores Español, and the screen
		// is restarted in that language.
		MoreSettingActivity settings = start(MoreSettingActivity.class, new Intent(app, MoreSettingActivity.class));
		choose(settings, R.id.selectLanguageSpinner, 2);
		assertEquals("Español", Preferences.getPreference(app, "language_name"));
		assertEquals("Ajustes", text(follow(MoreSettingActivity.class), R.id.titleBarText));
	}

	@Test
	public void termsAreShownAndAgreeOrDisagreeSetsTheBox() throws Exception {
		IntroductionActivity intro = start(IntroductionActivity.class, new Intent(app, IntroductionActivity.class));
		// The terms label reacts to ACTION_DOWN and launches AgreementActivity for a result. The
		// test reads that request back and starts the activity itself.
		touch(intro.findViewById(R.id.lblterm), MotionEvent.ACTION_DOWN);
		Intent terms = shadowOf(intro).getNextStartedActivityForResult().intent;
		AgreementActivity agreement = start(AgreementActivity.class, terms);
		WebView page = agreement.findViewById(R.id.TermsContText);
		// The terms page loads from the APK's assets, and opening the asset directly shows the
		// file is packaged.
		assertEquals("file:///android_asset/terms.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(app.getAssets().open("terms.html"));
		click(agreement, R.id.AgreeButton);
		assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());

		CheckBox box = intro.findViewById(R.id.termCheckBox);
		// Results are fed back by hand. RESULT_OK ticks the box and stores terms_condition as
		// true; RESULT_CANCELED unticks it and stores false.
		shadowOf(intro).receiveResult(terms, Activity.RESULT_OK, null);
		assertTrue(box.isChecked());
		assertTrue(Preferences.getPreference_boolean(app, "terms_condition"));
		shadowOf(intro).receiveResult(terms, Activity.RESULT_CANCELED, null);
		assertFalse(box.isChecked());
		assertFalse(Preferences.getPreference_boolean(app, "terms_condition"));
	}

	@Test
	public void introductionIsLeftOnlyWithTheTermsAccepted() {
		IntroductionActivity intro = start(IntroductionActivity.class, new Intent(app, IntroductionActivity.class));
		// Without accepted terms, Finish only shows a toast and starts nothing.
		click(intro, R.id.finishButton);
		assertEquals(intro.getString(R.string.intro_terms_cond), ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());

		// With terms_condition set, Finish stores English as the default language and moves on to
		// SettingActivity.
		Preferences.setPreference(app, "terms_condition", true);
		intro = start(IntroductionActivity.class, new Intent(app, IntroductionActivity.class));
		click(intro, R.id.finishButton);
		assertEquals("English", Preferences.getPreference(app, "language_name"));
		assertEquals(SettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunSettingsAreCheckedAndSaved() {
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		assertEquals("", text(settings, R.id.ownerNameText));
		assertEquals("", text(settings, R.id.kidsNameText));
		// Validation stops at the first empty field: the owner's error appears before the kids'
		// field is checked.
		click(settings, R.id.nextButton);
		assertEquals(settings.getString(R.string.ownername_blank_msg), error(settings, R.id.ownerNameText));
		type(settings, R.id.ownerNameText, "Dana");
		click(settings, R.id.nextButton);
		assertEquals(settings.getString(R.string.kidsname_blank_msg), error(settings, R.id.kidsNameText));
		type(settings, R.id.kidsNameText, "Ann, Bob");

		click(settings, R.id.advanceRadioBtn);
		click(settings, R.id.advanceBtn);
		assertEquals(settings.getString(R.string.toast_implement), ShadowToast.getTextOfLatestToast());
		click(settings, R.id.dailyRadioBtn);
		// Picking 08:30 as the start fills the stop field with one minute later, 08:31.
		pickTime(settings, R.id.startTimeText, 8, 30);
		assertEquals("08:30", text(settings, R.id.startTimeText));
		assertEquals("08:31", text(settings, R.id.stopTimeText));
		// A stop of 07:00, earlier than the 08:30 start, empties the stop field and sets the
		// valid_end_time_alert error.
		pickTime(settings, R.id.stopTimeText, 7, 0);
		assertEquals("", text(settings, R.id.stopTimeText));
		assertEquals(settings.getString(R.string.valid_end_time_alert), error(settings, R.id.stopTimeText));
		pickTime(settings, R.id.stopTimeText, 17, 0);
		assertEquals("17:00", text(settings, R.id.stopTimeText));

		((Spinner) settings.findViewById(R.id.selectMrSpinner)).setSelection(1, false);
		// The spinner was set to position 1, Mrs, just above. Next saves owner, names, daily mode
		// and both times, then starts MainShareActivity; the reopened screen reads Mrs back.
		click(settings, R.id.nextButton);
		assertEquals(MainShareActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals("Dana", Preferences.getPreference(app, "mobile_owner"));
		assertEquals("Ann, Bob", Preferences.getPreference(app, "baby_name"));
		assertEquals("daily", Preferences.getPreference(app, "working_times"));
		assertEquals("08:30", Preferences.getPreference(app, "start_time"));
		assertEquals("17:00", Preferences.getPreference(app, "stop_time"));

		SettingActivity again = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		assertEquals("Dana", text(again, R.id.ownerNameText));
		assertEquals("Mrs", ((Spinner) again.findViewById(R.id.selectMrSpinner)).getSelectedItem());
	}

	@Test
	public void kidsNamesAreAddedEditedAndRemoved() {
		SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
		type(settings, R.id.kidsNameText, "Ann, Bob");
		// The edit screen receives the current names, and "Ann, Bob" is split into two list rows.
		click(settings, R.id.addBabyBtn);
		Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
		MyKidsNamesActivity kids = start(MyKidsNamesActivity.class, edit);
		ListView list = kids.findViewById(R.id.childListview);
		assertEquals(2, list.getAdapter().getCount());

		click(kids, R.id.addBabyButton);
		assertEquals(kids.getString(R.string.kidsname_blank_msg), error(kids, R.id.babyNameText));
		// The duplicate check ignores case: "ann" is refused because Ann is already in the list.
		type(kids, R.id.babyNameText, "ann");
		click(kids, R.id.addBabyButton);
		assertEquals(kids.getString(R.string.same_kids_name_cant_added), error(kids, R.id.babyNameText));
		type(kids, R.id.babyNameText, "Cy");
		click(kids, R.id.addBabyButton);
		assertEquals(3, list.getAdapter().getCount());

		// After confirmation, Edit on row 1 takes Bob out of the list and into the text field.
		// Adding then appends Bobby, giving Ann, Cy, Bobby.
		list.getAdapter().getView(1, null, list).findViewById(R.id.editBabyButton).performClick();
		okTheDialog();
		assertEquals("Bob", text(kids, R.id.babyNameText));
		type(kids, R.id.babyNameText, "Bobby");
		click(kids, R.id.addBabyButton);
		// Removing row 0 after its alert leaves Cy, Bobby.
		list.getAdapter().getView(0, null, list).findViewById(R.id.remBabyButton).performClick();
		assertEquals(kids.getString(R.string.baby_name_delete_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		okTheDialog();
		// A second edit begun before the first is added puts the first name back.
		list.getAdapter().getView(0, null, list).findViewById(R.id.editBabyButton).performClick();
		okTheDialog();
		list.getAdapter().getView(0, null, list).findViewById(R.id.editBabyButton).performClick();
		okTheDialog();
		assertEquals("Bobby", text(kids, R.id.babyNameText));
		click(kids, R.id.addBabyButton);

		// Back asks whether to save. left_Btn then returns the list in the result under
		// babynamelist, and SettingActivity shows it joined with ", ".
		kids.onBackPressed();
		assertEquals(kids.getString(R.string.baby_name_save_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(kids, R.id.left_Btn);
		Intent result = shadowOf(kids).getResultIntent();
		assertEquals(Arrays.asList("Cy", "Bobby"), result.getStringArrayListExtra("babynamelist"));
		shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, result);
		assertEquals("Cy, Bobby", text(settings, R.id.kidsNameText));
	}

	@Test
	public void finishingSetupStartsTrackingEverydayOrArmsTheDailyAlarms() {
		// In everyday mode, Next followed by the dialog's OK does several things. It writes the
		// default speeds of 15 and 6 KPH, turns voice recognition on, marks setup finished and
		// starts the tracker at once.
		Preferences.setPreference(app, "working_times", "everyday");
		MainShareActivity share = start(MainShareActivity.class, new Intent(app, MainShareActivity.class));
		click(share, R.id.nextButton);
		okTheDialog();
		assertEquals("KPH", Preferences.getPreference(app, "unit_name"));
		assertEquals("15", Preferences.getPreference(app, "start_work_speed"));
		assertEquals("6", Preferences.getPreference(app, "stop_work_speed"));
		assertTrue(Preferences.getPreference_boolean(app, "isenable_voicerec"));
		assertEquals("yes", Preferences.getPreference(app, "finish_app"));
		assertTrue(started(SpeedTrackerService.class));
		Intent settings = nextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), settings.getComponent().getClassName());
		// The settings screen is opened with closeApp set to 1, and this screen ends with
		// RESULT_OK.
		assertEquals(1, settings.getIntExtra("closeApp", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

		// In daily mode, with start and stop one and two hours ahead, the tracker isn't started.
		// The two working-hours alarms are armed instead.
		Preferences.setPreference(app, "working_times", "daily");
		Preferences.setPreference_long(app, "start_time_milis", now() + 3600000);
		Preferences.setPreference_long(app, "stop_time_milis", now() + 7200000);
		share = start(MainShareActivity.class, new Intent(app, MainShareActivity.class));
		click(share, R.id.nextButton);
		okTheDialog();
		assertFalse(started(SpeedTrackerService.class));
		assertEquals(2, workingHoursAlarms());
	}

	private int workingHoursAlarms() {
		int daily = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			// Reads the intent that each scheduled PendingIntent would deliver and counts only
			// those aimed at StartMyServiceAtBootReceiver, so the app's other alarms don't count.
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			if (fired.getComponent().getClassName().equals(StartMyServiceAtBootReceiver.class.getName())) {
				daily++;
			}
		}
		return daily;
	}

	@Test
	public void savingTheSettingsChecksThemAndStartsOrStopsTracking() {
		// The working-hours alarms are armed first, so the test can show that saving in everyday
		// mode cancels them.
		armWorkingHours();
		Preferences.setPreference(app, "working_times", "everyday");
		MoreSettingActivity settings = start(MoreSettingActivity.class, new Intent(app, MoreSettingActivity.class));
		// A save with an empty owner name is refused with an error on that field.
		click(settings, R.id.left_Btn);
		assertEquals(settings.getString(R.string.ownername_blank_msg), error(settings, R.id.ownerNameText));
		type(settings, R.id.ownerNameText, "Dana");
		type(settings, R.id.kidsNameText, "Ann");
		((CheckBox) settings.findViewById(R.id.runInBackCheckBox)).setChecked(true);
		((Spinner) settings.findViewById(R.id.selectMrSpinner)).setSelection(1, false);
		// A valid save shows settings_saved_msg, then warns about running in the background; OK on
		// that warning starts the tracker.
		click(settings, R.id.left_Btn);
		assertEquals(settings.getString(R.string.settings_saved_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(settings.getString(R.string.app_run_back_alert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		okTheDialog();
		assertTrue(started(SpeedTrackerService.class));
		assertEquals(0, workingHoursAlarms());
		assertEquals("Mrs", Preferences.getPreference(app, "mobile_owner_prefix"));
		assertEquals("Dana", Preferences.getPreference(app, "mobile_owner"));

		// A running tracker is needed for the next part: unticking background and saving asks for
		// it to stop.
		SpeedTrackerService service = startTracking();
		settings = start(MoreSettingActivity.class, new Intent(app, MoreSettingActivity.class));
		assertEquals("Mrs", ((Spinner) settings.findViewById(R.id.selectMrSpinner)).getSelectedItem());
		((CheckBox) settings.findViewById(R.id.runInBackCheckBox)).setChecked(false);
		click(settings, R.id.left_Btn);
		okTheDialog();
		assertFalse(Preferences.getPreference_boolean(app, "background"));
		assertTrue(stopped(SpeedTrackerService.class));
		destroyService(service);

		// right_Btn opens About and advanceSettingsBtn opens the advanced settings. The 600 ms
		// idle runs what the first click posted before the second click.
		click(settings, R.id.right_Btn);
		assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		idle(600);
		click(settings, R.id.advanceSettingsBtn);
		assertEquals(AdvancedSettingActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advancedSettingsConvertTheUnitAndSaveTheSpeeds() {
		settings("KPH", "15", "6");
		new ChangeLanguage(app, "fr").setUsersLanguage(); // a decimal comma language
		Preferences.setPreference(app, "isenable_voicerec", true);
		AdvancedSettingActivity advanced = start(AdvancedSettingActivity.class,
				new Intent(app, AdvancedSettingActivity.class).putExtra("isFromSettings", true));
		idle(100);
		// The stored 15 and 6 appear with one decimal, as 15.0 and 6.0, and with a point even
		// though the locale is French.
		assertEquals("15.0", text(advanced, R.id.startWorkText));
		assertEquals("6.0", text(advanced, R.id.stopWorkText));
		Spinner unit = advanced.findViewById(R.id.selectUnitSpinner);
		// Switching to MPH converts both fields. 15 km/h is about 9.32 mph and 6 km/h about 3.73
		// mph, shown as 9.3 and 3.7.
		unit.setSelection(1, false);
		idle(100);
		assertEquals("9.3", text(advanced, R.id.startWorkText));
		assertEquals("3.7", text(advanced, R.id.stopWorkText));
		((CheckBox) advanced.findViewById(R.id.VoiceRecCheckBox)).setChecked(false);
		// Saving stores the unit and the displayed speed strings and turns voice recognition off.
		// It then reopens the settings screen with CLEAR_TASK.
		click(advanced, R.id.left_Btn);
		assertEquals("MPH", Preferences.getPreference(app, "unit_name"));
		assertEquals("9.3", Preferences.getPreference(app, "start_work_speed"));
		assertEquals("3.7", Preferences.getPreference(app, "stop_work_speed"));
		assertFalse(Preferences.getPreference_boolean(app, "isenable_voicerec"));
		Intent back = nextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		type(advanced, R.id.startWorkText, ""); // an emptied field takes the unit's default
		// Back to KPH: the emptied start field takes 20, while 3.7 mph converts back to about
		// 5.95, shown as 6.0.
		unit.setSelection(0, false);
		idle(100);
		assertEquals("20", text(advanced, R.id.startWorkText));
		assertEquals("6.0", text(advanced, R.id.stopWorkText));
	}

	@Test
	public void advancedSpeedsMustBeEnteredPositiveAndStartAboveStop() {
		AdvancedSettingActivity advanced = start(AdvancedSettingActivity.class, new Intent(app, AdvancedSettingActivity.class));
		// Each row gives the start text, the stop text, the expected error's string name and the
		// field that should carry the error. Empty and zero are refused for each field.
		String[][] cases = {
				{ "", "6", "enter_start_work_spped_msg", "startWorkText" },
				{ "0", "6", "start_speed_greater_zero_msg", "startWorkText" },
				{ "15", "", "enter_stop_work_spped_msg", "stopWorkText" },
				{ "15", "0", "stop_speed_greater_zero_msg", "stopWorkText" } };
		for (String[] c : cases) {
			type(advanced, R.id.startWorkText, c[0]);
			type(advanced, R.id.stopWorkText, c[1]);
			click(advanced, R.id.left_Btn);
			int field = c[3].equals("startWorkText") ? R.id.startWorkText : R.id.stopWorkText;
			// The string name is turned into its resource id at run time with getIdentifier.
			String expected = advanced.getString(advanced.getResources().getIdentifier(c[2], "string", app.getPackageName()));
			// The error is cleared after each case, so the next assert can't pass on an error left
			// over from the case before.
			assertEquals(expected, error(advanced, field));
			((EditText) advanced.findViewById(field)).setError(null);
		}
		// Equal speeds pass the field checks but fail the start-above-stop rule with a toast, and
		// nothing is stored.
		type(advanced, R.id.startWorkText, "6");
		type(advanced, R.id.stopWorkText, "6");
		click(advanced, R.id.left_Btn);
		assertEquals(advanced.getString(R.string.start_speed_greater_msg), ShadowToast.getTextOfLatestToast());
		assertEquals("", Preferences.getPreference(app, "start_work_speed"));
	}

	@Test
	public void resetClearsEverythingStopsTrackingAndStartsOver() {
		// Sets up a finished, tracking install with working-hours alarms, so the test can see the
		// reset undo each part.
		settings("KPH", "15", "6");
		Preferences.setPreference(app, "finish_app", "yes");
		armWorkingHours();
		SpeedTrackerService service = startTracking();
		AdvancedSettingActivity advanced = start(AdvancedSettingActivity.class, new Intent(app, AdvancedSettingActivity.class));
		// A confirmed reset clears finish_app, stops the tracker, cancels both alarms and restarts
		// at the introduction with CLEAR_TASK.
		click(advanced, R.id.ResetButton);
		okTheDialog();
		assertEquals("", Preferences.getPreference(app, "finish_app"));
		assertTrue(stopped(SpeedTrackerService.class));
		assertEquals(0, workingHoursAlarms());
		destroyService(service);
		Intent intro = nextStartedActivity();
		assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
		assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	@Test
	public void aboutShowsItsTextAndReturnsToTheSettings() {
		// Opened from the settings, About returns to them on left_Btn with NEW_TASK and finishes
		// itself.
		AboutActivity about = start(AboutActivity.class, new Intent(app, AboutActivity.class).putExtra("isFromSettings", true));
		assertEquals(about.getString(R.string.about_text), text(about, R.id.aboutUsText));
		click(about, R.id.left_Btn);
		Intent back = nextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(about.isFinishing());
	}
}
