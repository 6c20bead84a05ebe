/*
 * Reacts to device shutdown, boot completion and the daily "start"/"end" alarms that
 * WorkingTimeDaily aims at this receiver. At shutdown it saves whether the tracker service was
 * running; at boot, only if it was, it clears that flag and restores the mode: any "working_times"
 * value other than "daily" restarts the service, while "daily" stops a running one and re-arms
 * both daily alarms from the saved times. A "start" alarm starts the service only when
 * "background" is true; an "end" alarm clears "background" and tears the service down. A CPU wake
 * lock is taken on entry and released on every way out.
 */
package com.seltadex.babycarsafe.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.utils.AlarmAlertWakeLock;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {

	@SuppressLint("DefaultLocale")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Keeps the CPU awake while the work below runs; both return paths release it.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		if (intent != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			Preferences.setPreference(context, "switch_off",SpeedTrackerService.IsTrackerServiceRunning());
        	Preferences.setPreference(context, "opned_app_after_boot", true);
		}else if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// True only when the service was running at the last recorded shutdown.
			if (Preferences.getPreference_boolean(context, "switch_off")) {
				// Cleared at once so a later boot with no new shutdown record restores nothing.
				Preferences.setPreference(context, "switch_off",false);
	            if (Preferences.getPreference(context, "working_times").compareTo("daily") != 0) {
	                if (!SpeedTrackerService.IsTrackerServiceRunning()) {
	                    //Info about "24/7" service
	                	SpeedTrackerServiceEntity mEntity =  new SpeedTrackerServiceEntity(context);
	                	mEntity.SetDefaultPreferences();
	                    context.startService(new Intent(context, SpeedTrackerService.class));
	                }
	            } else {
	                // Full teardown: stop the service, drop the speech activity's callbacks and
	                // context, and cancel both service alarms when they exist.
	                if (SpeedTrackerService.IsTrackerServiceRunning()) {
	                    context.stopService(new Intent(context, SpeedTrackerService.class));
	                    if (SpeechToTextActivity.mContext != null) {
	                        SpeechToTextActivity.removeAllCallback();
	                        SpeechToTextActivity.mContext = null;
	                    }
	                    if (SpeedTrackerService.alarmMgr != null) {
	                        SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
	                    }
	                    if (SpeedTrackerService.GPSOnalarmMgr != null) {
	                        SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
	                    }
	                }
	                // Separate alarms for start and end; they use different request codes, so
	                // arming one does not replace the other.
	                WorkingTimeDaily mDaily = new WorkingTimeDaily(context);
	                Bundle mBundle = new Bundle();
	                mBundle.putString("time", "start");
	                mDaily.setStartAlarmManager(Preferences.getPreference_long(context, "start_time_milis"),mBundle);
	                
	                WorkingTimeDaily mDaily1 = new WorkingTimeDaily(context);
	                Bundle mBundle1 = new Bundle();
	                mBundle1.putString("time", "end");
	                mDaily1.setEndAlarmManager(Preferences.getPreference_long(context, "stop_time_milis"),mBundle1);
	            }
			}
		}else {
			// Other actions only reach this point with a non-empty "time" extra; anything else
			// just releases the lock.
			if(intent != null && intent.getExtras() != null && intent.getExtras().getString("time") != null && 
					(intent.getExtras().getString("time").compareTo("") != 0)) {
				if (intent.getExtras().getString("time").compareTo("start") == 0) {
					// When "background" is false a "start" alarm does nothing.
					if (Preferences.getPreference_boolean(context, "background")) {
						if (!SpeedTrackerService.IsTrackerServiceRunning()) {
							SpeedTrackerServiceEntity mEntity =  new SpeedTrackerServiceEntity(context);
							mEntity.SetDefaultPreferences();
	                        context.startService(new Intent(context, SpeedTrackerService.class));
	                    }
						AlarmAlertWakeLock.releaseCpuLock();
						return;
	                }
				} else if (intent.getExtras().getString("time").compareTo("end") == 0) {
					// After this, later "start" alarms skip starting the service until
					// "background" is set true again.
					Preferences.setPreference(context, "background", false);
					context.stopService(new Intent(context, SpeedTrackerService.class));
					if (SpeechToTextActivity.mContext != null) {
	                    SpeechToTextActivity.removeAllCallback();
	                    SpeechToTextActivity.mContext = null;
					}
					if (SpeedTrackerService.alarmMgr != null) {
	                    SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
	                }
	                if (SpeedTrackerService.GPSOnalarmMgr != null) {
	                    SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
	                }
				}
			}
		}
		AlarmAlertWakeLock.releaseCpuLock();
	}
	
	
}
