/*
 * Static helpers over the single SharedPreferences file named by Consts.PREFRENCES_FILE_NAME. Each
 * call looks the file up again through the given context, so this class keeps no state. Each
 * setter writes one key with commit(), which completes the write before it returns, so a read
 * straight after a write sees the new value.
 */
package com.seltadex.babycarsafe.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltadex.babycarsafe.Consts;

/**
 * Reads and writes the app's settings in its one private preferences file. Unset strings read as
 * "", unset numbers as 0 and unset flags as false.
 */
public class Preferences {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Consts.PREFRENCES_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setPreference(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String getPreference(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setPreference(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * If a key was stored with a different type than the getter asks for, SharedPreferences throws
	 * ClassCastException instead of returning the default.
	 */
	public static boolean getPreference_boolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setPreference_int(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getPreference_int(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setPreference_long(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getPreference_long(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	/**
	 * Removes every key in the file, whatever its type. After this each getter returns its
	 * default: "", 0, 0L or false.
	 */
	public static void removeAllPreference(Context context) {
		getPreferences(context).edit().clear().commit();
	}
}
