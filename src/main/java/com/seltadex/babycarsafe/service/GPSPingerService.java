package com.seltadex.babycarsafe.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.utils.GPSCallback;

/**
 * Started service that listens to GPS for GPS_PING_TOTAL_TIME seconds, then reports the last fix,
 * or no fix, to the static GPSCallback and stops itself.
 */
public class GPSPingerService extends Service {
	/**
	 * Total Time Limit (in seconds) of requesting Location Updates from GPS Provider.
	 */
	public static final int GPS_PING_TOTAL_TIME = 20;
	private LocationManager mLocationManager;
	private MyLocationListener mLocationListener;
	private Location currentLocation;
	private Handler serviceHandler;
	/**
	 * A single Runnable instance, so removeCallbacks can cancel exactly the task that was posted.
	 */
	private Task myTask = new Task();

	/**
	 * Counts elapsed one-second ticks and is never set back, so it restarts from 0 only in a new
	 * service instance.
	 */
	private int counter;
	/**
	 * Contains statically defined object of GPSCallback Interface.
	 */
	private static GPSCallback gpsCallback = null;
	/**
	 * Contains Index of array for storing Speed.
	 */
	public static int speedArrayIndex = 0;

	/**
	 * Called when the Service is created.
	 */
	@Override
	public void onCreate() {

		super.onCreate();

		mLocationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
		mLocationListener = new MyLocationListener();
		// Zero minimum time and distance ask for every GPS fix. Updates start here, before the
		// one-second timer is posted.
		mLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		serviceHandler = new Handler();
		// The first tick runs 1 s after the start.
		serviceHandler.postDelayed(myTask, 1000);
		// START_STICKY lets the system restart the service after it is killed. The intent is not
		// read here, so a null intent on restart does no harm.
		return START_STICKY;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		if (serviceHandler != null) {
			serviceHandler.removeCallbacks(myTask);
		}
		// GPS updates must be removed here, or the listener stays registered after the service
		// stops.
		mLocationManager.removeUpdates(mLocationListener);
		gpsCallback = null;
	}

	public GPSCallback getGPSCallback() {

		return gpsCallback;
	}

	/**
	 * Sets the GPSCallback object to statically created object.
	 * 
	 * @param gpsCllback
	 *            Contains GPSCallback Interface object.
	 */
	public static void setGPSCallback(GPSCallback gpsCllback) {

		gpsCallback = gpsCllback;
	}

	/**
	 * Common class for Updating the Location.
	 * 
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Any fix during the window sets the static flag that the timeout checks.
			SpeedTrackerService.IsOnLocationChange = true;
			currentLocation = location;
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	/**
	 * Runs every second until GPS_PING_TOTAL_TIME ticks have passed, then
	 * reports the last received Location to the GPSCallback and stops the
	 * Service.
	 */
	class Task implements Runnable {
		@Override
		public void run() {
			// After 20 ticks, about 20 s, the ping ends.
			if (counter >= GPS_PING_TOTAL_TIME) {
				if (serviceHandler != null) {
					serviceHandler.removeCallbacks(myTask);
				}
				// A fix with no callback set is dropped without any report.
				if (SpeedTrackerService.IsOnLocationChange) {
					if (currentLocation != null && gpsCallback != null) {
						Preferences.setPreference(getBaseContext(),
								SpeedTrackerServiceEntity.IsOnLocationChange,
								true);
						gpsCallback.onGPSUpdate(currentLocation, true);
					}
				} else {
					if (gpsCallback != null) {
						Preferences.setPreference(getBaseContext(),
								SpeedTrackerServiceEntity.IsOnLocationChange,
								false);
						gpsCallback.onGPSUpdate(null, false);
					}
				}
				SpeedTrackerService.PING_COUNTER++;
				SpeedTrackerService.snooze_counter = false;
				Preferences.setPreference_int(getBaseContext(),
						SpeedTrackerServiceEntity.PING_COUNTER,
						SpeedTrackerService.PING_COUNTER);
				Preferences.setPreference(getBaseContext(),
						SpeedTrackerServiceEntity.snooze_counter, false);
				// The callback is cleared, so a later ping must register its own.
				setGPSCallback(null);
				Intent mIntent = new Intent(GPSPingerService.this,
						GPSPingerService.class);
				// Stopping the service runs onDestroy, which removes the GPS listener.
				stopService(mIntent);
			} else {
				counter++;
				if (serviceHandler != null) {
					serviceHandler.postDelayed(this, 1000);
				}
			}
		}
	}
}
