/*
 * Arms the daily alarms that deliver "start" and "end" broadcasts to StartMyServiceAtBootReceiver.
 * Each saved time is first moved onto today's date by onToday. The two PendingIntents use request
 * codes 25 and 26 so they exist side by side, and FLAG_CANCEL_CURRENT replaces any earlier one
 * with the same code so the new bundle is carried. cancelAlarmManagers rebuilds the same intents
 * to cancel both.
 */
package com.seltadex.babycarsafe.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.seltadex.babycarsafe.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkingTimeDaily {
	
	/**
	 * Request codes, not flags: cancelAlarmManagers finds the alarms only because it reuses these
	 * same values.
	 */
	public static int FLAG_FOR_START_ALARM = 25;
	public static int FLAG_FOR_END_ALARM = 26;
	Context mContext;
	
	/**
	 * CONSTRUCTOR
	 * @param Con
	 */
	public WorkingTimeDaily(Context Con) {
		mContext = Con;
	}
	
	/**
	 * SET START ALARM MANAGER
	 * @param time
	 * @param mBundle
	 */
	@SuppressLint("SimpleDateFormat")
	public void setStartAlarmManager(long time,Bundle mBundle) {
		// Example: a start saved three days ago at 08:30 becomes today at 08:30.
		time = onToday(time);
		
		SimpleDateFormat dateFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm" );
		Calendar cal = Calendar.getInstance();
		Intent myIntent = new Intent(mContext, StartMyServiceAtBootReceiver.class);
		myIntent.putExtras(mBundle);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, FLAG_FOR_START_ALARM, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		Date startDate;
		try {
			// Both sides go through the same minute-precision pattern, so the comparison ignores
			// seconds.
			startDate = dateFormat.parse(CommonUtils.getDate(time, "dd/MM/yyyy HH:mm"));
			Date currentDate = dateFormat.parse(dateFormat.format(cal.getTime()));
			// A start already past today gets a one-shot alarm set after 10 s, triggered one
			// second after the moment captured in cal, so it fires right away instead of repeating
			// daily. new Handler() needs a Looper on the calling thread.
			if (startDate.before(currentDate)) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				     public void run() {
				    	 AlarmManager alarmManager= (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
				    	 alarmManager.set(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis()+1000, pendingIntent);
				     }
				}, 10000);
			} else {
				AlarmManager alarmManager= (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		  	    // Repeats daily from the given start.
		  	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * SET END ALARM MANAGER
	 * @param time
	 * @param mBundle
	 */
	public void setEndAlarmManager(long time,Bundle mBundle) {
		time = onToday(time);
		Intent myIntent = new Intent(mContext, StartMyServiceAtBootReceiver.class);
		myIntent.putExtras(mBundle);
		// Unlike the start alarm, the end alarm is always repeating, even when its time today has
		// passed; AlarmManager then fires it right away.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, FLAG_FOR_END_ALARM, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager= (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
  	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP , time, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * A time saved on an earlier day, as at a later boot, keeps its time of day on today's date.
	 */
	static long onToday(long time) {
		// Only the date part changes; hours and minutes are kept.
		Calendar today = Calendar.getInstance();
		Calendar saved = Calendar.getInstance();
		saved.setTimeInMillis(time);
		// A time later than now is left unchanged. A time of day already past today stays in the
		// past after the move, e.g. 07:00 seen at 09:00.
		if (saved.before(today)) {
			saved.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		}
		return saved.getTimeInMillis();
	}

	/**
	 * CANCEL START AND END ALARM MANAGERS
	 */
	public void cancelAlarmManagers() {
		// Cancelling matches PendingIntents by intent and request code while ignoring extras, so
		// this bare intent finds both alarms.
		Intent myIntent = new Intent(mContext, StartMyServiceAtBootReceiver.class);
		AlarmManager alarmManager= (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(mContext, FLAG_FOR_START_ALARM, myIntent, 0));
		alarmManager.cancel(PendingIntent.getBroadcast(mContext, FLAG_FOR_END_ALARM, myIntent, 0));
	}
}
