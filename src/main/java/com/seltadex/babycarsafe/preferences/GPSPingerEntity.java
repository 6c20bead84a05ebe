/*
 * Holds string constants that name values for the start and stop of a location reading and three
 * speed readings; the class has no methods or instance state, so code uses only its static fields.
 */
package com.seltadex.babycarsafe.preferences;

public class GPSPingerEntity {
	public static final String START_LOC_TIME = "START_LOC_TIME";
	public static final String STOP_LOC_TIME = "STOP_LOC_TIME";
	public static final String START_SPEED = "START_SPEED";
	public static final String STOP_SPEED = "STOP_SPEED";
	public static final String START_LATTITUDE = "START_LATTITUDE";
	public static final String START_LONGITUDE = "START_LONGITUDE";
	public static final String STOP_LATTITUDE = "STOP_LATTITUDE";
	public static final String STOP_LONGITUDE = "STOP_LONGITUDE";

	/**
	 * These three values are lowercase, unlike the keys above, so each key's text differs from its
	 * constant's name.
	 */
	public static final String GPS_SPEED_FIRST = "gps_speed_first";
	public static final String GPS_SPEED_SECOND = "gps_speed_second";
	public static final String GPS_SPEED_THIRD = "gps_speed_third";
}
