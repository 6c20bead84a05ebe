/*
 * Implementers receive each reported location with a changed flag, plus the name of any provider
 * that is switched on or off.
 */
package com.seltadex.babycarsafe.utils;

import android.location.Location;

/**
 * What GPSPingerService reports to at the end of each ping.
 */
public interface GPSCallback {
	void onGPSUpdate(Location location, boolean isLocationChanged);

	void onGPSProviderEnabled(String provider);

	void onGPSProviderDisabled(String provider);
}
