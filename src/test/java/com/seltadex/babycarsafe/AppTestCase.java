/*
 * Base class for the app's Robolectric tests. setUpDevice gives each test the application, a
 * location manager with location and GPS on, and reset tracker statics. start and startService
 * record their controllers so that tearDownComponents can end whatever a test left running. idle
 * advances the looper in one-second steps and fires alarms that have come due, and ping builds on
 * idle to play one GPS ping through GPSPingerService. started, stopped and nextStartedActivity
 * read the queues of component requests the app made.
 */
package com.seltadex.babycarsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.ui.SpeechToTextActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the app's tests share: the app, its clock, GPS, alarms and started components. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Application app;
	protected LocationManager locationManager;
	/**
	 * Every controller created by start or startService is added here so the teardown can end it.
	 * destroyService removes its entry so the same service isn't destroyed twice.
	 */
	private final List<ActivityController<?>> activities = new ArrayList<>();
	private final List<ServiceController<?>> services = new ArrayList<>();

	@Before
	public void setUpDevice() {
		// The device's clock starts at today's time; the app's classes read it (robolectric.properties
		// instruments them) and idle() moves it on.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Both the global switch and the GPS provider are on, so checks such as GPSOnReceiver's
		// find GPS enabled unless a test turns it off.
		shadowOf(locationManager).setLocationEnabled(true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Every media source reports a 300 ms duration with no preparation delay, so any sound the
		// app plays completes during a short idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// The tracker keeps its state in statics: each test starts from a fresh process's values.
		SpeedTrackerService.WORK_FLAG = 3;
		SpeedTrackerService.GPSPING_SERVICE_TIME = 60000;
		SpeedTrackerService.IsNoClicked = false;
	}

	@After
	public void tearDownComponents() {
		// The popup's static state is cleared first, so a later test can't reach this test's
		// activity through SpeechToTextActivity.mContext.
		SpeechToTextActivity.removeAllCallback();
		SpeechToTextActivity.mContext = null;
		for (ActivityController<?> controller : activities) {
			// Activities that are already destroyed are skipped. The rest go through pause, stop
			// and destroy in lifecycle order.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		for (ServiceController<?> controller : services) {
			controller.destroy();
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** Starts the activity the given one started, as the system would. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Takes one entry from the application's queue of started activities. A null intent, or
		// one naming a different class, fails the test and reports what was found.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return start(type, intent);
	}

	protected <T extends android.app.Service> T startService(Class<T> type, Intent intent) {
		ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		services.add(controller);
		return controller.get();
	}

	protected void destroyService(android.app.Service service) {
		for (ServiceController<?> controller : new ArrayList<>(services)) {
			if (controller.get() == service) {
				controller.destroy();
				services.remove(controller);
			}
		}
	}

	/** Starts tracking as MainShareActivity does: defaults first, then the service. */
	protected SpeedTrackerService startTracking() {
		new com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity(app).SetDefaultPreferences();
		return startService(SpeedTrackerService.class, new Intent(app, SpeedTrackerService.class));
	}

	/**
	 * Stores the speeds as strings, the form in which the settings screens save them, and fixes
	 * the language to English.
	 */
	protected void settings(String unit, String start, String stop) {
		Preferences.setPreference(app, "unit_name", unit);
		Preferences.setPreference(app, "start_work_speed", start);
		Preferences.setPreference(app, "stop_work_speed", stop);
		Preferences.setPreference(app, "language_name", "English");
	}

	/** Lets time pass: the main looper runs, and alarms fire when due, as the system fires them. */
	protected void idle(long millis) {
		// Advances in steps of at most one second and checks alarms after each step. For example,
		// idle(2500) runs steps of 1000, 1000 and 500 ms.
		for (long left = millis; left > 0; left -= 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 1000)));
			ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
				// An alarm fires once its trigger time is at or before the shadow clock. The
				// looper is drained after each firing so the receiver's work finishes before the
				// next alarm is checked.
				if (alarm.triggerAtTime <= now()) {
					alarmManager.fireAlarm(alarm);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		}
	}

	/** The device's wall clock, which idle() moves on. */
	protected static long now() {
		// This is the clock that idleFor advances, so alarm times and fix timestamps are compared
		// against it.
		return ShadowSystem.currentTimeMillis();
	}

	protected static Location fix(double metersPerSecond) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(32.08);
		location.setLongitude(34.78);
		location.setSpeed((float) metersPerSecond);
		location.setTime(now());
		return location;
	}

	/**
	 * Waits for the tracker's next GPS ping and plays it through: the ping service listens 20 s,
	 * the test's fix (or none) arrives through the location manager. Returns the ms waited for
	 * the ping to start.
	 */
	protected long ping(Location location) {
		long waited = 0;
		Intent pinger = null;
		while (pinger == null) {
			// Gives up after eleven minutes of simulated time, counted in one-second idle steps.
			if (waited > 11 * 60 * 1000) {
				throw new AssertionError("no GPS ping was started");
			}
			idle(1000);
			waited += 1000;
			Intent started;
			// Drains every queued service start each second and keeps the last GPSPingerService
			// intent; starts of other services are thrown away.
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				if (started.getComponent().getClassName().endsWith("GPSPingerService")) {
					pinger = started;
				}
			}
		}
		android.app.Service service = startService(com.seltadex.babycarsafe.service.GPSPingerService.class, pinger);
		if (location != null) {
			// The fix arrives three seconds into the listening window. Its time is reset to the
			// clock at that point, because idle has moved the clock on since fix() built it.
			idle(3000);
			location.setTime(now());
			shadowOf(locationManager).simulateLocation(location);
		}
		// Another 21 s outlasts the 20 s listening window, with or without a fix, before the
		// pinger is destroyed.
		idle(21000);
		destroyService(service);
		return waited;
	}

	protected List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	protected static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Whether the app has asked the system to start (or stop) a service of that class. */
	protected boolean started(Class<?> service) {
		return drain(service, true);
	}

	protected boolean stopped(Class<?> service) {
		return drain(service, false);
	}

	/**
	 * Empties the whole queue of started or stopped service intents, so each call uses them up. A
	 * second call for the same class returns false unless the app has asked again.
	 */
	private boolean drain(Class<?> service, boolean started) {
		boolean found = false;
		Intent intent;
		while ((intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null) {
			found |= intent.getComponent().getClassName().equals(service.getName());
		}
		return found;
	}

	protected Intent nextStartedActivity() {
		return shadowOf(app).getNextStartedActivity();
	}
}
