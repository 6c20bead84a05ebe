/*
 * Drives the speed-tracking service and its popups through Robolectric: settings are applied and
 * tracking started, then location fixes are delivered one ping at a time. The test checks which
 * popups the service opens, the work flag and ping period stored in Preferences, alarms,
 * notifications, GPS dialogs and boot handling. Helpers build popup intents, open the first popup
 * from a fast fix, and count slow pings until the "second" reminder appears. Steps pass state only
 * through Preferences and the service's static fields, so each test sets up its own tracking and
 * reads the outcome back from them. Observed flags: 0 after the first Yes, 1 after No, 2 after a
 * snooze, 3 once tracking ends.
 */
package com.seltadex.babycarsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.TextView;

import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.ui.GPSEnableActivity;
import com.seltadex.babycarsafe.ui.MoreSettingActivity;
import com.seltadex.babycarsafe.ui.SpeechToTextActivity;
import com.seltadex.babycarsafe.utils.AlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Speed tracking, its popups, GPS, boot and stop. */
public class TrackingTest extends AppTestCase {

	/**
	 * voicedata selects the popup, "first" or "second". snoozeEnable "yes" is added only when
	 * asked for, matching the extras of the reminder intent the service sends.
	 */
	private SpeechToTextActivity popup(String voicedata, boolean snooze) {
		Intent intent = new Intent(app, SpeechToTextActivity.class).putExtra("voicedata", voicedata);
		if (snooze) {
			intent.putExtra("snoozeEnable", "yes");
		}
		return start(SpeechToTextActivity.class, intent);
	}

	/** The "second" popup that the snooze alarm opened, if it has. */
	private Intent reminder() {
		// Consumes the next started activity. Anything started at this point must be the "second"
		// reminder, so a stray "first" popup fails here.
		Intent started = nextStartedActivity();
		assertTrue(started == null || "second".equals(started.getStringExtra("voicedata")));
		return started;
	}

	/** Slow pings until the reminder comes: it must take exactly that many. */
	private Intent slowPingsUntilReminder(int pings) {
		// Example with pings 3: two slow fixes must each start nothing, then a third must start
		// the reminder. A reminder that comes early or late fails either way.
		for (int ping = 1; ping < pings; ping++) {
			ping(fix(0));
			assertNull(reminder());
		}
		ping(fix(0));
		Intent reminder = reminder();
		assertNotNull(reminder);
		return reminder;
	}

	/** Boots with tracking on at shutdown, in daily mode with the given start and end to come. */
	private void bootInDailyMode(long startIn, long endIn) {
		// switch_off true is the value the shutdown broadcast leaves behind, as the boot test
		// asserts.
		Preferences.setPreference(app, "switch_off", true);
		Preferences.setPreference(app, "working_times", "daily");
		// Start and end are absolute times derived from now(), so a negative offset gives a time
		// in the past.
		Preferences.setPreference_long(app, "start_time_milis", now() + startIn);
		Preferences.setPreference_long(app, "stop_time_milis", now() + endIn);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
	}

	private int workFlag() {
		return Preferences.getPreference_int(app, "working_flag");
	}

	private int pingPeriod() {
		return Preferences.getPreference_int(app, "gps_ping_service_time");
	}

	/** Tracking starts and a fast fix opens the first popup. */
	private SpeechToTextActivity firstPopup() {
		settings("KPH", "15", "6");
		startTracking();
		ping(fix(20));
		return follow(SpeechToTextActivity.class);
	}

	/** A fast fix opens the first popup; Yes starts a driving session. */
	private SpeedTrackerService startDrivingSession() {
		settings("KPH", "15", "6");
		SpeedTrackerService service = startTracking();
		ping(fix(20));
		follow(SpeechToTextActivity.class).findViewById(R.id.yes).performClick();
		return service;
	}

	@Test
	public void drivingSessionAsksAtTheStartAndRemindsAtTheEnd() {
		settings("KPH", "15", "6");
		startTracking();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Baby Car Safe Running",
				shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
		// Tracking begins with one repeating alarm on a 20-second interval.
		assertEquals(20000, alarms().get(0).interval);

		// The ping's returned value must be within 1000 of 60000. After this first fix the counter
		// reads 2, both in Preferences and in the static field.
		assertEquals(60000, ping(fix(20)), 1000);
		assertEquals(2, Preferences.getPreference_int(app, "ping_counter")); // one count a ping, kept as counted
		assertEquals(2, SpeedTrackerService.PING_COUNTER);
		Intent asked = nextStartedActivity();
		assertEquals("first", asked.getStringExtra("voicedata"));
		SpeechToTextActivity first = start(SpeechToTextActivity.class, asked);
		assertEquals(first.getString(R.string.first_popup_label), ((TextView) first.findViewById(R.id.intro)).getText());
		// The first popup vibrates for 500 ms.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		first.findViewById(R.id.yes).performClick();
		// Yes stores flag 0 and a 2-minute ping period, and replaces the intro text.
		assertEquals(0, workFlag());
		assertEquals(120000, pingPeriod());
		assertEquals(first.getString(R.string.after_yes_clicked), ((TextView) first.findViewById(R.id.intro)).getText());

		assertEquals(120000, ping(fix(0)), 1000); // 2-minute pings from the answer on
		assertNull(reminder());
		// The window still holds the fast sample that opened the session: three more slow ones.
		Intent remind = slowPingsUntilReminder(3);
		assertEquals("second", remind.getStringExtra("voicedata"));
		assertEquals("yes", remind.getStringExtra("snoozeEnable"));
		SpeechToTextActivity second = start(SpeechToTextActivity.class, remind);
		assertEquals(second.getString(R.string.second_popup_label), ((TextView) second.findViewById(R.id.intro)).getText());
		assertEquals(second.getString(R.string.Snooze_title), ((Button) second.findViewById(R.id.no)).getText());

		// Yes on the reminder finishes the popup, stores flag 3 and stops the service.
		second.findViewById(R.id.yes).performClick();
		assertTrue(second.isFinishing());
		assertEquals(3, workFlag());
		assertTrue(stopped(SpeedTrackerService.class));
	}

	@Test
	public void sessionStartsOnlyAboveTheStartSpeed() {
		settings("KPH", "15", "6");
		startTracking();
		// fix takes metres per second. 15 / 3.6 is exactly the 15 KPH setting and opens nothing;
		// 16 / 3.6 is above it and opens the popup.
		ping(fix(15 / 3.6));
		assertNull(nextStartedActivity());
		ping(fix(16 / 3.6));
		assertEquals(SpeechToTextActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void threeSlowSamplesCloseTheWindowAMissedFixCountsAsSlowAndAFastOneResetsIt() {
		startDrivingSession();
		// Trace: slow, missed, fast, slow, missed brings no reminder, because the fast fix breaks
		// the run. The final slow fix then completes a run of three slow-or-missed samples after
		// it, and the reminder comes.
		for (Double speed : Arrays.asList(0.0, null, 20.0, 0.0, null)) {
			ping(speed == null ? null : fix(speed));
			assertNull(reminder());
		}
		ping(fix(0));
		assertNotNull(reminder());
	}

	@Test
	public void answersSetTheirWorkFlagAndPingPeriod() {
		settings("KPH", "15", "6");
		startTracking();
		// Voice answers are on, so a recognizer could start during the wait below; answering by
		// button first means none is started.
		Preferences.setPreference(app, "isenable_voicerec", true);

		SpeechToTextActivity first = popup("first", false);
		first.findViewById(R.id.no).performClick();
		idle(3000);
		assertNull(shadowOf(first).getNextStartedActivityForResult()); // answered: no recognizer
		assertEquals(1, workFlag());
		// No stores flag 1 and an 8-minute period, and sets IsNoClicked.
		assertEquals(480000, pingPeriod());
		assertTrue(Preferences.getPreference_boolean(app, "IsNoClicked"));

		popup("second", true).findViewById(R.id.no).performClick();
		// Snooze on the reminder stores flag 2 and a 2-minute period.
		assertEquals(2, workFlag());
		assertEquals(120000, pingPeriod());
	}

	@Test
	public void snoozeAsksAgainAfterTheNextSlowWindow() {
		startDrivingSession();
		// The first reminder comes on the fourth slow ping after the session starts. After a
		// snooze, the next one comes on the third.
		start(SpeechToTextActivity.class, slowPingsUntilReminder(4)).findViewById(R.id.no).performClick();
		slowPingsUntilReminder(3);
	}

	@Test
	public void nonDrivingSessionFallsBackAfterTenMinutesAndEndsAfterASlowWindow() {
		firstPopup().findViewById(R.id.no).performClick();

		ping(fix(0)); // 8-minute pings until the 10-minute fallback
		ping(fix(20)); // the fallback has switched to 2-minute pings in a non-driving window
		assertTrue(Preferences.getPreference_boolean(app, "flagForNo"));
		assertEquals(120000, pingPeriod());
		ping(fix(0));
		ping(fix(0));
		assertEquals(480000, pingPeriod()); // a fast sample kept the session from ending
		assertTrue(Preferences.getPreference_boolean(app, "IsNoClicked"));

		slowPingsUntilTheSessionEnds();
		// Once the No session ends, the period returns to 60000 and flagForNo is cleared.
		assertEquals(60000, pingPeriod());
		assertFalse(Preferences.getPreference_boolean(app, "flagForNo"));

		// A second "No" session in the same run lasts until its own slow window.
		ping(fix(20));
		follow(SpeechToTextActivity.class).findViewById(R.id.no).performClick();
		ping(fix(20));
		ping(fix(20)); // the first sample after the fallback
		assertTrue(Preferences.getPreference_boolean(app, "flagForNo"));
		assertEquals(1, workFlag());
		slowPingsUntilTheSessionEnds();
	}

	private void slowPingsUntilTheSessionEnds() {
		int pings = 0;
		// Limited to eight slow pings, so a session that never ends fails the assertion instead of
		// looping forever.
		while (workFlag() != 3 && pings++ < 8) {
			ping(fix(0));
		}
		assertEquals(3, workFlag());
	}

	@Test
	public void unansweredPopupClosesAt50SecondsAndAsksAgainAt60() {
		SpeechToTextActivity first = popup("first", false);
		// At 50 s the unanswered popup has closed and nothing new has started; 10 s later a new
		// "first" popup is started.
		idle(50000);
		assertTrue(first.isFinishing());
		assertNull(nextStartedActivity());
		idle(10000);
		Intent again = nextStartedActivity();
		assertEquals(SpeechToTextActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("first", again.getStringExtra("voicedata"));

		// A popup opened with no extras at all times out the same way.
		SpeechToTextActivity bare = start(SpeechToTextActivity.class, new Intent(app, SpeechToTextActivity.class));
		idle(60000);
		assertTrue(bare.isFinishing());
		assertEquals(SpeechToTextActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	/** Waits for the recognizer the popup starts and gives it the spoken answer. */
	private SpeechToTextActivity speak(SpeechToTextActivity popup, String answer) {
		// The recognizer starts within 3 s of the popup. Its answer comes back as a one-element
		// EXTRA_RESULTS list, and the tests pass "YES", "yes" and "No".
		idle(3000);
		Intent listen = nextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		shadowOf(popup).receiveResult(listen, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(answer))));
		return popup;
	}

	/** A fast fix opens the first popup with voice answers on. */
	private SpeechToTextActivity askByVoice() {
		Preferences.setPreference(app, "isenable_voicerec", true);
		return firstPopup();
	}

	@Test
	public void spokenYesDrivesAndRestartsTrackingAsTheYesButtonDoes() {
		speak(askByVoice(), "YES");
		assertEquals(0, workFlag());
		assertEquals(120000, ping(fix(0)), 1000);
		// A spoken yes on the reminder both stops and restarts the service and clears speed_flag.
		SpeechToTextActivity second = speak(start(SpeechToTextActivity.class, slowPingsUntilReminder(3)), "yes");
		assertTrue(second.isFinishing());
		assertTrue(stopped(SpeedTrackerService.class));
		assertTrue(started(SpeedTrackerService.class));
		assertFalse(Preferences.getPreference_boolean(app, "speed_flag"));
	}

	@Test
	public void spokenNoStartsTheNonDrivingPingsAndFallback() {
		speak(askByVoice(), "No");
		assertEquals(1, workFlag());
		assertEquals(480000, ping(fix(0)), 1000);
		assertEquals(216000, ping(fix(0)), 1000); // the 10-minute fallback, then 2-minute pings
		assertTrue(Preferences.getPreference_boolean(app, "flagForNo"));
	}

	@Test
	public void switchedOffGpsIsReportedOnceAndOkStopsTracking() {
		settings("KPH", "15", "6");
		startTracking();
		// Switching the GPS provider off opens the GPS dialog. A further 41 s start nothing more,
		// so the dialog appears only once.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(1000);
		GPSEnableActivity dialog = follow(GPSEnableActivity.class);
		idle(41000);
		assertNull(nextStartedActivity());

		dialog.findViewById(R.id.yes).performClick();
		// Yes on the GPS dialog opens the system location settings.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());

		// The flag is set to 0 first, which shows that No itself sets it to 3 and stops the
		// service.
		Preferences.setPreference_int(app, "working_flag", 0);
		start(GPSEnableActivity.class, new Intent(app, GPSEnableActivity.class)).findViewById(R.id.no).performClick();
		assertTrue(stopped(SpeedTrackerService.class));
		assertEquals(3, workFlag());
	}

	@Test
	public void notificationShowsTheEventAndOpensTheSettings() throws Exception {
		settings("KPH", "15", "6");
		SpeedTrackerService service = startTracking();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification shown = notifications.getActiveNotifications()[0].getNotification();
		// Firing the notification's content intent opens MoreSettingActivity with
		// isFromNotification set. Destroying the service removes the notification.
		shown.contentIntent.send();
		Intent opened = nextStartedActivity();
		assertEquals(MoreSettingActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("isFromNotification", false));

		destroyService(service);
		assertEquals(0, notifications.getActiveNotifications().length);
	}

	@Test
	public void stoppingTrackingCancelsAlarmsResetsStateAndTurnsGpsOff() {
		// Stopping cancels every alarm, stores flag 3, resets ping_counter to 1 and leaves the GPS
		// provider disabled.
		destroyService(startDrivingSession());
		assertFalse(SpeedTrackerService.IsTrackerServiceRunning());
		assertTrue(alarms().isEmpty());
		assertEquals(3, workFlag());
		assertEquals(1, Preferences.getPreference_int(app, "ping_counter"));
		assertFalse(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}

	@Test
	public void bootRestartsEverydayTrackingAndRearmsTheDailyAlarms() {
		settings("KPH", "15", "6");
		SpeedTrackerService service = startTracking();
		// The shutdown broadcast stores switch_off true and leaves the wake lock released.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		idle(10);
		assertTrue(Preferences.getPreference_boolean(app, "switch_off"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		destroyService(service);

		Preferences.setPreference(app, "working_times", "everyday");
		// In everyday mode, a boot starts the service straight away.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(10);
		assertTrue(started(SpeedTrackerService.class));

		// In daily mode with the start an hour ahead, a boot starts no service and sets two alarms
		// instead.
		bootInDailyMode(3600000, 7200000);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(2, alarms().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Booted days after the hours were saved: both alarms keep their time of day, today.
		Calendar lastMinute = Calendar.getInstance();
		lastMinute.set(Calendar.HOUR_OF_DAY, 23);
		lastMinute.set(Calendar.MINUTE, 59);
		lastMinute.set(Calendar.SECOND, 59);
		lastMinute.set(Calendar.MILLISECOND, 0);
		// The offset places both saved times at 23:59:59 two days ago. The alarms must fire today
		// at 23:59:59 and repeat every 24 h, so only the time of day carries over.
		long twoDaysEarlier = lastMinute.getTimeInMillis() - 2 * 24 * 3600000L - now();
		bootInDailyMode(twoDaysEarlier, twoDaysEarlier);
		assertNull(shadowOf(app).getNextStartedService());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
			assertEquals(lastMinute.getTimeInMillis(), alarm.triggerAtTime);
			assertEquals(24 * 3600000L, alarm.interval);
		}
	}

	@Test
	public void dailyStartAlarmStartsTrackingAndEndAlarmStopsIt() {
		settings("KPH", "15", "6");
		// The end alarm is expected to clear the background preference set here.
		Preferences.setPreference(app, "background", true);
		bootInDailyMode(60000, 120000);
		// The start falls 60 s ahead, so idling 61 s fires it; another 60 s passes the end at 120
		// s.
		idle(61000);
		assertTrue(started(SpeedTrackerService.class));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		idle(60000);
		assertTrue(stopped(SpeedTrackerService.class));
		assertFalse(Preferences.getPreference_boolean(app, "background"));
	}
}
