package com.seltadex.babycarsafe.preferences;

import android.content.Context;

/**
 * This class is for storing the Preference Data into Device's Memory
 * 
 * 
 */
public class SpeedTrackerServiceEntity {

	/* Key for Validation Counter for popup show */
	public static final String IntervalCounter = "IntervalCounter";
	/* Key for Validation Counter for NM (Normal Mode) popup show */
	public static final String IntervalCounter_nm = "IntervalCounter_nm";
	/* Key for check whether Yes is hitted */
	public static final String flagForNo = "flagForNo";
	/* Key for checking MAX Sepeed has been reached */
	public static final String speedFlag = "speed_flag";
	/* Key for checking Timer is Running */
	public static final String IsSnoozePopupTimerRunning = "IsSnoozePopupTimerRunning";
	/* Key for checking 'No' button in popup is hitted or not */
	public static final String IsNoClicked = "IsNoClicked";
	/* Key for storing Global Value for Current Speed */
	public static final String SnoozecurrentSpeed = "Snoozecurrent_Speed";
	/* Key for the GPS Ping counter */
	public static final String PING_COUNTER = "ping_counter";
	/* Key for checking 10 Min has been completed. */
	public static final String DELAY_INTERVAL_10_MIN = "interval_10min";
	/* Key for checking Time between two GPS Ping */
	public static final String GPSPING_SERVICE_TIME = "gps_ping_service_time";
	/* Key for the short delay interval */
	public static final String DELAY_INTERVAL_4_MIN = "interval_4min";
	/* Key for the snooze counter flag */
	public static final String snooze_counter = "snooze_counter";
	/* Key for the GPS turn on ping time */
	public static final String GPS_TURN_ON_PING_TIME = "ping_time";
	/* Key to check if Location has been changed */
	public static final String IsOnLocationChange = "OnLocationChange";
	/* Key to check if we are running in Work Mode or Normal Mode */
	public static final String WORK_FLAG = "working_flag";
	/* Key to check for Voices result string */
	public static final String VoiceResult = "voice_result";
	/* Key for Previous Speed Array */
	public static final String speed_array = "speed_array";
	/* Key for Previous Speed Array */
	public static final String speed_array_ms = "speed_array_ms";
	/* Key for checking same Speed used multiple Times */
	public static final String sameSpeedCounter = "sameSpeed_Counter";

	/**
	 * Every read and write in this class goes through this Context.
	 */
	Context mContext = null;

	public SpeedTrackerServiceEntity(Context context) {
		this.mContext = context;
	}

	/*
	 * Initially sets all the values for Shared Preferences for SpeedTracker
	 * Service
	 */
	public void SetDefaultPreferences() {
		// Resets the service state: both popup counters start at 0, and the snooze, No-answer,
		// timer and location flags start at false.
		Preferences.setPreference_int(mContext, IntervalCounter, 0);
		Preferences.setPreference_int(mContext, IntervalCounter_nm, 0);
		Preferences.setPreference(mContext, flagForNo, false);
		Preferences.setPreference(mContext, speedFlag, false);
		Preferences
				.setPreference(mContext, IsSnoozePopupTimerRunning, false);
		Preferences.setPreference(mContext, IsNoClicked, false);
		// Current speed is kept as the string "0" rather than as a number, so readers get text
		// back.
		Preferences.setPreference(mContext, SnoozecurrentSpeed, "0");
		// The ping counter starts at 1, not 0.
		Preferences.setPreference_int(mContext, PING_COUNTER, 1);
		// 600000 ms = 10 minutes, stored as a long.
		Preferences.setPreference_long(mContext, DELAY_INTERVAL_10_MIN,
				600000L);
		// 60000 ms = 1 minute between two GPS pings, stored as an int, unlike the long delay
		// values.
		Preferences.setPreference_int(mContext, GPSPING_SERVICE_TIME,
				60000);
		Preferences
				.setPreference_long(mContext, DELAY_INTERVAL_4_MIN, 1000L);
		Preferences.setPreference(mContext, snooze_counter, false);
		// 20000 ms = 20 s, the same span as the 20 one-second ticks that GPSPingerService waits
		// before reporting.
		Preferences.setPreference_long(mContext, GPS_TURN_ON_PING_TIME,
				20000L);
		Preferences.setPreference(mContext, IsOnLocationChange, false);
		Preferences.setPreference_int(mContext, WORK_FLAG,
				3);
		Preferences.setPreference(mContext, VoiceResult, null);
		Preferences.setPreference(mContext, speedFlag, false);
	}

	/* Returns all the preferences for Speed Tracker Service Class */
	public void GetAllPreferences() {
		// Each key is read with the same typed getter (int, long or plain) that
		// SetDefaultPreferences used to write it.
		Preferences.getPreference_int(mContext, IntervalCounter);
		Preferences.getPreference_int(mContext, IntervalCounter_nm);
		Preferences.getPreference(mContext, flagForNo);
		Preferences.getPreference(mContext, speedFlag);
		Preferences.getPreference(mContext, IsSnoozePopupTimerRunning);
		Preferences.getPreference(mContext, IsNoClicked);
		Preferences.getPreference(mContext, SnoozecurrentSpeed);
		Preferences.getPreference_int(mContext, PING_COUNTER);
		Preferences.getPreference_long(mContext,
				DELAY_INTERVAL_10_MIN);
		Preferences.getPreference_int(mContext, GPSPING_SERVICE_TIME);
		Preferences.getPreference_long(mContext, DELAY_INTERVAL_4_MIN);
		Preferences.getPreference(mContext, snooze_counter);
		Preferences.getPreference_long(mContext, GPS_TURN_ON_PING_TIME);
		Preferences.getPreference(mContext, IsOnLocationChange);
		Preferences.getPreference_int(mContext, WORK_FLAG);
		Preferences.getPreference(mContext, VoiceResult);
		Preferences.getPreference(mContext, speedFlag);
	}
}
