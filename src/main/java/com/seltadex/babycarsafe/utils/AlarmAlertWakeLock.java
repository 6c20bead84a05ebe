/*
 * Holds at most one partial wake lock, tagged Consts.TAG, in a static field so that separate
 * components share it. The lock keeps the CPU running while the screen is off.
 */
package com.seltadex.babycarsafe.utils;

import android.content.Context;
import android.os.PowerManager;

import com.seltadex.babycarsafe.Consts;

/**
 * One CPU wake lock shared by the popup and the boot receiver.
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sCpuWakeLock;

	public static void acquireCpuWakeLock(Context context) {
		// A second acquire while the lock is held does nothing, so one release ends it however
		// many acquires came before.
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Consts.TAG);
		sCpuWakeLock.acquire();
	}

	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
