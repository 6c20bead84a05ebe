package com.seltadex.babycarsafe.preferences;

/**
 * This class is for storing the FormFill Preference Data
 * 
 */
public class FormFillEntity {

	/**
	 * Key for Baby Name
	 */
	public static final String BABY_NAME = "baby_name";

	/**
	 * Key for Language Name
	 */
	public static final String LANGUAGE_NAME = "language_name";

	/**
	 * Key for Unit Name
	 */
	public static final String UNIT_NAME = "unit_name";

	/**
	 * Key for Starting Work Speed
	 */
	public static final String START_WORK_SPEED = "start_work_speed";

	/**
	 * Key for Stopping Work Speed
	 */
	public static final String STOP_WORK_SPEED = "stop_work_speed";

	/**
	 * Key for Starting Time
	 */
	public static final String START_TIME = "start_time";

	/**
	 * Key for Stopping Time
	 */
	public static final String STOP_TIME = "stop_time";
	/**
	 * Key for Starting Time in milliseconds
	 */
	public static final String START_TIME_MILIS = "start_time_milis";

	/**
	 * Key for Stopping Time in milliseconds
	 */
	public static final String STOP_TIME_MILIS = "stop_time_milis";

	/**
	 * Key for Running Service in Background
	 */
	public static final String RUN_IN_BACKGROUND = "background";

	/**
	 * Key for Working Times
	 */
	public static final String WORKING_TIMES = "working_times";

	/**
	 * Key for enabling Voice Recognition
	 */
	public static final String IS_ENABLE_VOICE_REC = "isenable_voicerec";

	/**
	 * Key for Mobile Owner Name
	 */
	public static final String MOBILE_OWNER_NAME = "mobile_owner";

	/**
	 * Key for Mobile Owner Name Prefix
	 */
	public static final String MOBILE_OWNER_NAME_PREFIX = "mobile_owner_prefix";
	/**
	 * Key for Run Service at Switch off
	 */
	public static final String IS_SERVICE_RUN_AT_SW_OFF = "switch_off";
	/**
	 * Key for store the call for Finish Application
	 */
	public static final String IS_FINISH_APP = "finish_app";

	/**
	 * Key for T&C Condition
	 */
	public static final String TERM_CONDITION = "terms_condition";

	/**
	 * Key to check whether App is opened after boot first time
	 */
	public static final String IS_OPENED_APP_FIRST_TIME_AFTER_BOOT = "opned_app_after_boot";
}
