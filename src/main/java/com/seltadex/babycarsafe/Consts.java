/*
 * Gathers app-wide constants in one class: a log tag, OAuth credentials and callback parts, alarm
 * and GPS timing, speed-unit conversion, a default speed limit, display text sizes and the
 * preferences file name.
 */
package com.seltadex.babycarsafe;

public class Consts {

	public static final String TAG = "Baby Safe App";

	// CONSUMER_KEY Get from your Twitter Account
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	// Access token on your t Twitter Account
	public static  final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	public static  final String TOKEN_SECRET = "YOUR_TOKEN_SECRET";

	public static final boolean ISEnableAlarm = true;

	/**
	 * VERSION_CODE, PERIOD and GPS_TIMEOUT are not final, so any code can reassign them at
	 * runtime.
	 */
	public static String VERSION_CODE="1.3";
	public static int PERIOD=120000;
	public static int GPS_TIMEOUT=10;
	public static final boolean IsDebug=false;
	/**
	 * Evaluated once when the class is initialized, so it holds the load time, not the time of
	 * each later use.
	 */
	public static final long ALARM_TRIGGER_TIME =  System.currentTimeMillis();
	
	public static final long ALARM_INTERVAL_TIME=100;

	public static final int INDEX_KM = 0;
	public static final int INDEX_MILES = 1;

	/**
	 * Indexed by INDEX_KM or INDEX_MILES; multiplying metres by an entry gives that unit, e.g.
	 * 1000 m gives 1 km or about 0.621 miles.
	 */
	public static final double[] UNIT_MULTIPLIERS = { 1 * 1e-3, 1 * 6.21371192E-4 };
	public static final int DEFAULT_SPEED_LIMIT = 80;

	public  static final int HOUR_MULTIPLIER = 3600;

	public static final String PREFRENCES_FILE_NAME = "Baby_Safe_App";
	public static final int TEXT_SIZE_LARGE = 80;
	public static final int TEXT_SIZE_SMALL = 15;

	// put your app callback URL as defined
	public static final String OAUTH_CALLBACK_URL  = "http://www.github.com";
	public static final String OAUTH_CALLBACK_HOST = "callback";
	public static final String OAUTH_CALLBACK_SCHEME = "MyInteger";


}
