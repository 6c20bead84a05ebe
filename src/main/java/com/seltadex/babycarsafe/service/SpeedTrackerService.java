/*
 * Tracks vehicle speed from periodic GPS reports and runs a driving and non-driving session state
 * machine on them. onCreate stores the instance, callback and context in static fields, sets a
 * repeating alarm to GPSOnReceiver and builds two Runnables; onStartCommand then starts a Handler
 * loop that starts GPSPingerService every GPSPING_SERVICE_TIME ms and registers this service as
 * its GPSCallback. Each onGPSUpdate reloads state from Preferences and feeds either
 * SpeedTestOperation with the three-reading window in checkInterval, or, while flagForNo is set,
 * the separate window in checkInterval_nm. Passing start speed opens SpeechToTextActivity; three
 * low readings schedule an AlarmReceiver broadcast. Most state changes are written to Preferences
 * because the next update overwrites the fields from there.
 */
package com.seltadex.babycarsafe.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.seltadex.babycarsafe.Consts;
import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.ui.SpeechToTextActivity;
import com.seltadex.babycarsafe.utils.AlarmReceiver;
import com.seltadex.babycarsafe.utils.GPSCallback;
import com.seltadex.babycarsafe.utils.GPSManager;
import com.seltadex.babycarsafe.utils.GPSOnReceiver;
import com.seltadex.babycarsafe.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SpeedTrackerService extends Service implements GPSCallback 
{


	private static final String TAG = "SpeedTrackerService";
	double startSpeed = 0.0D;
	double stopSpeed = 0.0D;
	double currentSpeed = 0.0D;
	int sameSpeedCounter = 0;
	/**
	 * SpeedTestOperation opens a session only while this is 3; with a completed low-speed window,
	 * 0 and 2 schedule the snooze alarm and 1 does nothing. This class assigns only 3 directly;
	 * other values arrive through the "working_flag" preference in GetAllPreferences.
	 */
	public static int WORK_FLAG = 3;
	/**
	 * Points at the running service; outSilentMode, playSound, stopSnoozePopupAlarm and Task all
	 * use it, so they need the service created and not yet past the point in onDestroy where this
	 * is set to null.
	 */
	public static Context mContext=null;
	/**
	 * False when the last report had no fix, and after each Task run; the no-fix path of
	 * SpeedTestOperation only acts while it is false.
	 */
	public static boolean IsOnLocationChange=false;
	/**
	 * Repeat interval of the GPSOnReceiver alarm. The alarm reads it once in startGPSOnAlarm, so a
	 * value loaded later from "ping_time" in GetAllPreferences only takes effect when the service
	 * is next created.
	 */
	private static long GPS_TURN_ON_PING_TIME = 20000;

	
	/**
	 * Static so stopSnoozePopupAlarm and onDestroy can cancel them: alarmMgr and pendingIntent
	 * hold the one-shot snooze alarm (request code 18), the GPSOn pair the repeating alarm
	 * (request code 200).
	 */
	public static AlarmManager alarmMgr,GPSOnalarmMgr;
    public static PendingIntent pendingIntent,GPSOnpendingIntent;

    /**
     * Non-null from onCreate until onDestroy; IsTrackerServiceRunning reads it.
     */
    private static SpeedTrackerService IsServiceRunning = null;
    private static Task myTask ;
    private static NOButtonHandleTask noButtonHandleTask;
    /**
     * Both Handlers are built with the no-argument constructor, so they run their tasks on the
     * Looper of the thread that created them; the start and update methods must be called on a
     * thread that has one.
     */
    private static Handler noButtonHandler;
    private static Handler serviceHandler;
    
    public static boolean snooze_counter=false;
    
    /**
     * Delay passed to YesSnoozeAlarm; default 1000 ms, replaced by the "interval_4min" preference
     * at each update.
     */
    private static long DELAY_INTERVAL_4_MIN = 1000;
    /**
     * Handed to GPSPingerService on every Task run; onDestroy sets it to null.
     */
    public static GPSCallback mCallback;
    
    /**
     * Period of the Task loop. This class sets 60000 for normal tracking, 120000 after a low-speed
     * window or a no-button timeout, and 480000 when a non-driving window is broken; each change
     * is persisted and followed by updateGPSPingerTask.
     */
    public static int GPSPING_SERVICE_TIME = 60000;
    
    /**
     * Delay before NOButtonHandleTask runs; default 600000 ms (ten minutes), replaced by the
     * "interval_10min" preference.
     */
    private static long DELAY_INTERVAL_10_MIN = 600000;
    
    public static int PING_COUNTER=1;
    /**
     * Last speed passed to SpeedTestOperation, persisted as a string under "Snoozecurrent_Speed".
     * GetAllPreferences parses it with Double.valueOf, so a stored value that is not a number
     * throws and onGPSUpdate drops the whole update in its catch.
     */
    public static double SnoozecurrentSpeed = 0.0;
    /**
     * Set when a non-driving window is broken by a reading at or above stop speed;
     * NOButtonHandleTask clears it.
     */
    public static boolean IsNoClicked=false ;
    /**
     * Guard so a completed window schedules at most one snooze alarm; YesSnoozeAlarm sets it and
     * stopSnoozePopupAlarm clears it.
     */
    static boolean IsSnoozePopupTimerRunning = false;
    
	public static boolean IsTrackerServiceRunning()
    {
    	return (null != IsServiceRunning);
    }
	
    /**
     * Started-only service; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The static fields are filled before anything else so later static calls find the service.
     * The Runnables are inner classes and need this instance, and they must exist before
     * onStartCommand posts myTask. Any exception is printed and creation continues.
     */
    @Override
    public void onCreate() {
    	
        try {
	             	IsServiceRunning = this;
	             	mCallback=this;
	             	mContext = this;
	               // Broadcasts once right away, then every GPS_TURN_ON_PING_TIME ms until
	               // onDestroy cancels it.
	               startGPSOnAlarm();
	               
	               NotificationUtils.displayNotification(getApplicationContext(), "Baby Car Safe Start");
	               NotificationUtils.displayNotification(getApplicationContext(), "Baby Car Safe Running");
	               
	    	       myTask = new Task();
	               noButtonHandleTask = new NOButtonHandleTask();
	               
        	}
		 catch(Exception ex) {
            ex.printStackTrace();
        }
        super.onCreate();
    }

    /**
     * Every start command schedules the first GPS ping GPSPING_SERVICE_TIME ms later, e.g. one
     * minute with the default 60000.
     */
    @Override
    public int onStartCommand(Intent intent,int flags, int startId){
    	super.onStartCommand(intent, flags, startId);
    	startGPSPingerTask();
    	// The system recreates the service after killing it, possibly with a null intent.
    	return START_STICKY;
    }
    
    /**
     * Cancels the pending ping and drops the Handler; onDestroy uses it to end the loop.
     */
    public static void removeGPSPingerTask(){
		if(serviceHandler!=null){
			serviceHandler.removeCallbacks(myTask);
		}
		serviceHandler=null;
	}
	
	/**
	 * The first Task run comes after one full period, not at once.
	 */
	public static void startGPSPingerTask(){
		serviceHandler = new Handler();
		serviceHandler.postDelayed(myTask, GPSPING_SERVICE_TIME);
	}
	
	/**
	 * Same as removeGPSPingerTask then startGPSPingerTask. Used after every change to
	 * GPSPING_SERVICE_TIME so the new period counts from now: setting 480000 puts the next ping
	 * eight minutes out instead of waiting for the old pending run.
	 */
	public static void updateGPSPingerTask(){
		if(serviceHandler!=null){
			serviceHandler.removeCallbacks(myTask);
		}
		serviceHandler=null;
		serviceHandler = new Handler();
		serviceHandler.postDelayed(myTask, GPSPING_SERVICE_TIME);
	}
	
    /**
     * Cancels a pending NOButtonHandleTask; called whenever a driving session starts or a
     * low-speed window completes.
     */
    public static void removeNoButtonHandlerTask(){
		if(noButtonHandler!=null){
			noButtonHandler.removeCallbacks(noButtonHandleTask);
		}
		noButtonHandler=null;
	}
	
	/**
	 * Schedules NOButtonHandleTask DELAY_INTERVAL_10_MIN ms from now, ten minutes by default.
	 */
	public static void startNoButtonHandlerTask(){
		noButtonHandler = new Handler();
		noButtonHandler.postDelayed(noButtonHandleTask, DELAY_INTERVAL_10_MIN);
	}
	
	public static void updateNoButtonHandlerTask(){
		if(noButtonHandler!=null){
			noButtonHandler.removeCallbacks(noButtonHandleTask);
		}
		noButtonHandler=null;
		noButtonHandler = new Handler();
		noButtonHandler.postDelayed(noButtonHandleTask, DELAY_INTERVAL_10_MIN);
	}
	/**
	 * One GPS ping cycle. It clears the fix flag in both the field and the preference, since
	 * GetAllPreferences reloads it at the next update, starts GPSPingerService with
	 * Consts.GPS_TIMEOUT, registers mCallback and reposts itself, which keeps the loop going.
	 */
	class Task implements Runnable {
        public void run() {
        	IsOnLocationChange=false;
        	Preferences.setPreference(mContext, "OnLocationChange", false);
        	
        	// Ping the GPS once and schedule the next ping
        	Intent mIntent = new Intent(mContext, GPSPingerService.class);
            mIntent.putExtra("time", Consts.GPS_TIMEOUT);
            mContext.startService(mIntent);
            GPSPingerService.setGPSCallback(mCallback);
    		// The period is read at each run, so the loop follows the current
    		// GPSPING_SERVICE_TIME; it posts on the static serviceHandler, so after
    		// updateGPSPingerTask the new Handler carries the loop.
    		serviceHandler.postDelayed(myTask, GPSPING_SERVICE_TIME);
        }
    }
	
	
	/**
	 * Runs DELAY_INTERVAL_10_MIN after checkInterval_nm found a broken non-driving window. It sets
	 * the ping period to two minutes, restarts the loop, clears IsNoClicked and keeps the
	 * non-driving phase selected.
	 */
	class NOButtonHandleTask implements Runnable {
  	
        public void run() {
        	GPSPING_SERVICE_TIME = 120000;
        	Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
        	updateGPSPingerTask();
        	IsNoClicked = false;
        	Preferences.setPreference(mContext, "IsNoClicked", IsNoClicked);
        	// The field alone would be overwritten by GetAllPreferences at the next update; the
        	// preference write is what keeps the value.
        	flagForNo=true;
			Preferences.setPreference(mContext, "flagForNo", flagForNo);
        }
    }
	
	
	 /**
	  * If the ringer is silent or on vibrate, sets it to normal and raises the music stream to its
	  * maximum so playSound's clip can be heard; a phone already on normal ringing is left as it
	  * is.
	  */
	 public static void outSilentMode()
	 {
		//make sure phone is not on silent
		AudioManager ring=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		if(ring!=null)
		{
		if (ring.getRingerMode() == AudioManager.RINGER_MODE_SILENT || ring.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
		{
		int maxVolume = ring.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		ring.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		ring.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume, 0);
		}
		}

	 }

	  /**
	   * Repeating RTC_WAKEUP alarm starting now that broadcasts to GPSOnReceiver with "start_gps"
	   * set to "start". FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
	   * request code and target, so a new instance does not stack a second live one.
	   */
	  void startGPSOnAlarm(){
	    	Intent dialogIntent = new Intent(getBaseContext(), GPSOnReceiver.class);
	        dialogIntent.putExtra("start_gps", "start");
	        GPSOnalarmMgr= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	        GPSOnpendingIntent = PendingIntent.getBroadcast(this, 200, dialogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	        GPSOnalarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),GPS_TURN_ON_PING_TIME ,GPSOnpendingIntent);
	    }

	/**
	 * True from the moment a speed above start speed opens a session until a completed non-driving
	 * window clears it; persisted as "speed_flag".
	 */
	public boolean speedFlag=false;
	
	int count=1;
	/**
	 * Progress of the driving-phase low-speed window: 1 or 2 readings collected, 3 when three in a
	 * row were below stop speed, 0 after a reset.
	 */
	int IntervalCounter=0;
    String speed;
    String speedString;
    String unitString;
    boolean flagForNo = false;
    /**
     * The same progress count for the non-driving window kept by checkInterval_nm.
     */
    int IntervalCounter_nm=0;
    
    /**
     * Window buffers for checkInterval and checkInterval_nm. They live only in memory while the
     * counters are persisted, so after the service is recreated a counter can read 2 while its
     * list is empty.
     */
    ArrayList<Double> speed_array_ms = new ArrayList<Double>();
    ArrayList<Double> speed_array = new ArrayList<Double>();
    
    
    // Preferences 
    
    public void GetAllPreferences(){
    	// Overwrites every persisted state field at the start of each update, so any change that
    	// must reach the next update has to be written with setPreference as well; a field changed
    	// only in memory is lost here.
    	IntervalCounter = Preferences.getPreference_int(mContext, "IntervalCounter");
    	IntervalCounter_nm = Preferences.getPreference_int(mContext, "IntervalCounter_nm");
    	flagForNo =Preferences.getPreference_boolean(mContext, "flagForNo");
    	speedFlag =Preferences.getPreference_boolean(mContext, "speed_flag");
    	IsSnoozePopupTimerRunning = 	Preferences.getPreference_boolean(mContext, "IsSnoozePopupTimerRunning");
    	IsNoClicked= Preferences.getPreference_boolean(mContext, "IsNoClicked");
    	SnoozecurrentSpeed = Double.valueOf(Preferences.getPreference(mContext, "Snoozecurrent_Speed"));
    	PING_COUNTER=Preferences.getPreference_int(mContext, "ping_counter");
    	DELAY_INTERVAL_10_MIN=Preferences.getPreference_long(mContext,"interval_10min");
    	GPSPING_SERVICE_TIME=Preferences.getPreference_int(mContext,"gps_ping_service_time");
    	DELAY_INTERVAL_4_MIN=Preferences.getPreference_long(mContext,"interval_4min");
    	snooze_counter=Preferences.getPreference_boolean(mContext, "snooze_counter");
    	GPS_TURN_ON_PING_TIME=Preferences.getPreference_long(mContext, "ping_time");
    	IsOnLocationChange=Preferences.getPreference_boolean(mContext, "OnLocationChange");
    	WORK_FLAG=Preferences.getPreference_int(mContext, "working_flag");
    }

    /**
     * Called by GPSPingerService with the fix, or with isLocationChanged false when none arrived.
     * All of its work runs inside the try, so a failed parse or a missing preference ends the
     * update without changing anything further.
     */
    @Override
    public void onGPSUpdate(Location location, boolean isLocationChanged) 
    {
    	try 
    	{
    		// get All Preferences
    		GetAllPreferences();
    		
    		// flagForNo selects the non-driving phase. There, a completed window
    		// (IntervalCounter_nm == 3) restores normal tracking: 1-minute pings, WORK_FLAG 3,
    		// speedFlag cleared and the window counter set back to 0.
    		if(!flagForNo){
    		// No fix: a speed just below stop speed is used so the report counts as a low reading.
    		// With stop_work_speed "10" currentSpeed becomes 9; without configured speeds it is 5.
    		if(!isLocationChanged){
    			
    	     	if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
    	    	{
    	    		stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
    	    		currentSpeed =stopSpeed-1;
    	    	}else{
    	    		currentSpeed =5;
    	    	}
    			
    			// Save Current CallBack Status 
    			IsOnLocationChange=isLocationChanged;
    			// With two readings already held, checkInterval adds this one as the third, so
    			// SpeedTestOperation sees the result at once. Stop 10, window [4, 6], reading 8
    			// gives counter 3 and the snooze path; reading 12 resets the counter to 0.
    			if(IntervalCounter==2){
	        		checkInterval(currentSpeed);
	        		SpeedTestOperation(null, currentSpeed);
	        	}else{
	        		SpeedTestOperation(null, currentSpeed);
	        	}
    		}else if(location!=null){
    			// location.getSpeed is in metres per second; formatSpeed turns it into the chosen
    			// unit, e.g. 10 m/s gives "36.00" for KPH, and "0" when no unit matches.
    			speed=formatSpeed(location.getSpeed()).trim();
    			currentSpeed=Double.valueOf(speed);
    			
    			// Save Current CallBack Status 
    			IsOnLocationChange=isLocationChanged;
    			speedString="Current Speed : "+speed;
    			unitString=measurementUnitString();
    			if(IntervalCounter==2){
	        		checkInterval(currentSpeed);
	        		SpeedTestOperation(location, currentSpeed);
	        	}else{
	        		SpeedTestOperation(location, currentSpeed);
	        	}
    		}
    		}else{
    			// Non-driving phase. When the previous update completed the window, this update
    			// only restores normal tracking and its reading is not sampled.
    			if(location!=null){
	    			if(IntervalCounter_nm==3){
						flagForNo=false;
						Preferences.setPreference(mContext, "flagForNo", flagForNo);
						GPSPING_SERVICE_TIME=60000;
						Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
						updateGPSPingerTask();
						WORK_FLAG=3;
						Preferences.setPreference_int(mContext, "working_flag",WORK_FLAG);
						speedFlag=false;
						Preferences.setPreference(mContext, "speed_flag", speedFlag);
						IntervalCounter_nm=0;
						Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
	    			}else{
	    		    speed=formatSpeed(location.getSpeed()).trim();
	    		currentSpeed=Double.valueOf(speed);
	    		checkInterval_nm(currentSpeed);
	    			}
    			}else{
    				// No fix here: if the window is already complete, normal tracking is restored
    				// as above; otherwise 999 tells checkInterval_nm to record a reading of 0.0.
    				if(IntervalCounter_nm==3){
						flagForNo=false;
						Preferences.setPreference(mContext, "flagForNo", flagForNo);
						GPSPING_SERVICE_TIME=60000;
						Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
						updateGPSPingerTask();
						WORK_FLAG=3;
						Preferences.setPreference_int(mContext, "working_flag",WORK_FLAG);
						speedFlag=false;
						Preferences.setPreference(mContext, "speed_flag", speedFlag);
						IntervalCounter_nm=0;
						Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
	    			}else{
    				checkInterval_nm(999);
	    			}
    			}
    		}
    	} 
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    }
    
    /**
     * Three-reading window for the driving phase. Readings one and two only raise the counter; the
     * third ends the window with 3 if all three are strictly below stop speed, else 0, and the
     * list is cleared either way. With stop 10, readings 9, 9.5, 3 give 3, while 9, 10, 3 give 0
     * because 10 is not below 10. Nothing happens while either speed preference is empty.
     */
    public void checkInterval(double speedval){
    	if(speedval!=999){
		if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
			{
				if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
				{
					double stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
					if(speed_array_ms.size()==0){
						IntervalCounter=1;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.add(speedval);
					}else if(speed_array_ms.size()==1){
						IntervalCounter=2;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.add(speedval);
					}else if(speed_array_ms.size()==2){
						speed_array_ms.add(speedval);
						if(speed_array_ms.get(0)<stopSpeed && speed_array_ms.get(1)<stopSpeed && speed_array_ms.get(2)<stopSpeed){
						IntervalCounter=3;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.clear();
					}else{
						IntervalCounter=0;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.clear();
					}
				}else{
					IntervalCounter=0;
					Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
					speed_array_ms.clear();
				  }
				}
		}
    	}else{
    		if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
			{
    			if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
    			{
    				double stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
    				if(speed_array_ms.size()==0){
						speed_array_ms.add(0.0);
						IntervalCounter=1;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
					}else if(speed_array_ms.size()==1){
						speed_array_ms.add(0.0);
						IntervalCounter=2;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
					}else if(speed_array_ms.size()==2){
						speed_array_ms.add(0.0);
						if(speed_array_ms.get(0)<stopSpeed && speed_array_ms.get(1)<stopSpeed && speed_array_ms.get(2)<stopSpeed){
						IntervalCounter=3;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.clear();
					}else{
						IntervalCounter=0;
						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
						speed_array_ms.clear();
					}
				}else{
					IntervalCounter=0;
					Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
					speed_array_ms.clear();
				  }
				}
			}
    	}
    }
    
    /**
     * Same three-reading window for the non-driving phase. A window broken by a real reading also
     * switches to eight-minute pings, posts a notification and starts the NOButtonHandleTask
     * timer; with 999 readings, all samples are 0.0, so the window can only be broken when stop
     * speed is 0 or less, and then it just resets.
     */
    public void checkInterval_nm(double speedval){
    	if(speedval!=999){
    		if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
			{
				if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
				{
					double stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
					if(speed_array.size()==0){
						IntervalCounter_nm=1;
						Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
						speed_array.add(speedval);
					}else if(speed_array.size()==1){
						IntervalCounter_nm=2;
						Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
						speed_array.add(speedval);
					}else if(speed_array.size()==2){
						speed_array.add(speedval);
						if(speed_array.get(0)<stopSpeed && speed_array.get(1)<stopSpeed && speed_array.get(2)<stopSpeed){
							IntervalCounter_nm=3;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.clear();
					}else{
							IsOnLocationChange=false;
							Preferences.setPreference(mContext, "OnLocationChange", IsOnLocationChange);
							IsNoClicked=true;
							Preferences.setPreference(mContext, "IsNoClicked", IsNoClicked);
							NotificationUtils.displayNotification(getApplicationContext(), "Non Driving session is not finish yet.");
							GPSPING_SERVICE_TIME=480000;
							Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
							updateGPSPingerTask();
							// NOButtonHandleTask later shortens the pings to two minutes and keeps
							// flagForNo set.
							startNoButtonHandlerTask();
							IntervalCounter_nm=0;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.clear();
					}
				}else{
					IntervalCounter_nm=0;
					Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
					speed_array.clear();
				  		}
				}
			}
    		}else{
    			if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
    			{
    				if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
    				{
    					double stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
    					if(speed_array.size()==0){
							IntervalCounter_nm=1;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.add(0.0);
						}else if(speed_array.size()==1){
							IntervalCounter_nm=2;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.add(0.0);
						}else if(speed_array.size()==2){
							speed_array.add(0.0);
							if(speed_array.get(0)<stopSpeed && speed_array.get(1)<stopSpeed && speed_array.get(2)<stopSpeed){
							IntervalCounter_nm=3;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.clear();
						}else{
							IntervalCounter_nm=0;
							Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
							speed_array.clear();
						}
					}else{
						IntervalCounter_nm=0;
						Preferences.setPreference_int(mContext, "IntervalCounter_nm", IntervalCounter_nm);
						speed_array.clear();
					  }
					}
				}
    		}
    }
    
    
    /**
     * With a fix, a speed strictly above start speed while WORK_FLAG is 3 and no session is open
     * opens one: it posts a notification, cancels the no-button timer and shows the speech popup.
     * Within an open session, a completed window with WORK_FLAG 0 or 2 schedules the snooze alarm;
     * otherwise the reading feeds checkInterval. Start 20, reading 25: the popup opens and 25 also
     * becomes the first window sample.
     */
    public void SpeedTestOperation(Location location,double CurrentSpeed){
    	try {
    		// this portion will be executed when gps is working
    		 if(location!=null){
    		 // Check Preferences stop speed and start speed 	 
    		 if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
 			{
 				if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
 				{
 					startSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"start_work_speed").trim());
 					stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
 					SnoozecurrentSpeed=CurrentSpeed;
 					Preferences.setPreference(mContext, "Snoozecurrent_Speed",String.valueOf(CurrentSpeed));
	    		if(!speedFlag){
	    			if(CurrentSpeed>startSpeed && (WORK_FLAG==3)){
	    				
	    				// Remove Non driving button handler task
	    				NotificationUtils.displayNotification(getApplicationContext(), "Monitoring Session Starting");
	    				removeNoButtonHandlerTask();
	    				
	    				// Show message for starting session
	    				 yesNOButtonPopUp();
	    				 speedFlag=true;
	    				 Preferences.setPreference(mContext, "speed_flag", speedFlag);
	    			}
	    		}
	    	
	    		if(speedFlag){
    			// here going down crossing the limit. 
	    			if(IntervalCounter==3){
	    				if(WORK_FLAG==0){
	    					IsOnLocationChange=false;
	    					Preferences.setPreference(mContext, "OnLocationChange", IsOnLocationChange);
	    					removeNoButtonHandlerTask();
	    					// If a snooze alarm is already pending, the counter is not reset and
	    					// only the switch to two-minute pings repeats.
	    					if(!IsSnoozePopupTimerRunning){
	    						IntervalCounter=0;
	    						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
	    						YesSnoozeAlarm(DELAY_INTERVAL_4_MIN);
	    						}
	    					GPSPING_SERVICE_TIME=120000;
	    					Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
	    					updateGPSPingerTask();
	    				}
	    				if(WORK_FLAG==2){
	    					IsOnLocationChange=false;
	    					Preferences.setPreference(mContext, "OnLocationChange", IsOnLocationChange);
	    					removeNoButtonHandlerTask();
	    					if(!IsSnoozePopupTimerRunning){
	    						// WORK_FLAG 2 differs from 0 only by also setting and persisting
	    						// snooze_counter.
	    						snooze_counter=true;
	    						IntervalCounter=0;
	    						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
	    						Preferences.setPreference(mContext, "snooze_counter", snooze_counter);
	    						YesSnoozeAlarm(DELAY_INTERVAL_4_MIN);
	    						}
	    					GPSPING_SERVICE_TIME=120000;
	    					Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
	    					updateGPSPingerTask();
	    				}
	    			}else{
	    					checkInterval(CurrentSpeed);
	    				}
	    			if(WORK_FLAG==1){
	    				//continue work
	    			}
	    		}
 					}
    		 		}
	          count=count+1;
    		 }else{
    			// this portion will exeucuted when time out 
    			 
    			// Check Preferences stop speed and start speed 	 
	    		 if(Preferences.getPreference(getApplicationContext(),"start_work_speed")!=null && Preferences.getPreference(getApplicationContext(),"stop_work_speed")!=null)
	 			{
	 				if(Preferences.getPreference(getApplicationContext(),"start_work_speed").compareTo("")!=0 && Preferences.getPreference(getApplicationContext(),"stop_work_speed").compareTo("")!=0)
	 				{
	 					startSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"start_work_speed").trim());
	 					stopSpeed=Double.valueOf(Preferences.getPreference(getApplicationContext(),"stop_work_speed").trim());
	 					SnoozecurrentSpeed=CurrentSpeed;
	 					Preferences.setPreference(mContext, "Snoozecurrent_Speed",String.valueOf(CurrentSpeed));
		    		// Without a fix, the window only advances inside an open session and only
		    		// while the saved fix flag is false.
		    		if(speedFlag && !IsOnLocationChange){
		    			//here going down crossing the limit. 
		    				if(IntervalCounter==3){
		    					if(WORK_FLAG==0){
		    					IsOnLocationChange=false;
		    					Preferences.setPreference(mContext, "OnLocationChange", IsOnLocationChange);
		    					removeNoButtonHandlerTask();
		    					if(!IsSnoozePopupTimerRunning){
		    						IntervalCounter=0;
		    						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
		    						YesSnoozeAlarm(DELAY_INTERVAL_4_MIN);
		    						}
		    					GPSPING_SERVICE_TIME=120000;
		    					Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
		    					updateGPSPingerTask();
		    				}
		    				if(WORK_FLAG==2){
		    					IsOnLocationChange=false;
		    					Preferences.setPreference(mContext, "OnLocationChange", IsOnLocationChange);
		    					removeNoButtonHandlerTask();
		    					if(!IsSnoozePopupTimerRunning){
		    						snooze_counter=true;
		    						IntervalCounter=0;
		    						Preferences.setPreference_int(mContext, "IntervalCounter", IntervalCounter);
		    						Preferences.setPreference(mContext, "snooze_counter", snooze_counter);
		    						YesSnoozeAlarm(DELAY_INTERVAL_4_MIN);
		    						}
		    					GPSPING_SERVICE_TIME=120000;
		    					Preferences.setPreference_int(mContext, "gps_ping_service_time", GPSPING_SERVICE_TIME);
		    					updateGPSPingerTask();
		    				}
		    			}else{
		    					// 999 makes checkInterval record 0.0 for this missed fix.
		    					checkInterval(999);
		    				}
		    			if(WORK_FLAG==1){
		    				//continue work
		    			}
		    		}
	 					}
	    		 		}
		          count=count+1;
    		}
				} catch (Exception e) {
					e.printStackTrace();
				}
    }
    
    
    /**
     * One-shot RTC_WAKEUP alarm at now plus interval_time, e.g. about one second later with the
     * default 1000 ms, broadcasting to AlarmReceiver with "voicedata" "second" and "snoozeEnable"
     * "yes". Request code 18 with FLAG_CANCEL_CURRENT replaces any earlier snooze intent, and
     * setting the guard blocks further scheduling.
     */
    public void YesSnoozeAlarm(long interval_time){
    	Intent dialogIntent = new Intent(getBaseContext(), AlarmReceiver.class);
        dialogIntent.putExtra("voicedata", "second");
        dialogIntent.putExtra("snoozeEnable","yes");
        alarmMgr= (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(this, 18, dialogIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+interval_time, pendingIntent);
        
        IsSnoozePopupTimerRunning=true;
        Preferences.setPreference(mContext, "IsSnoozePopupTimerRunning", IsSnoozePopupTimerRunning);
    }
    
    /**
     * Static and uses mContext, so it only works while the service is alive; clearing the guard
     * lets the next completed window schedule a new alarm.
     */
    public static void stopSnoozePopupAlarm(){
    	IsSnoozePopupTimerRunning=false;
    	Preferences.setPreference(mContext, "IsSnoozePopupTimerRunning", IsSnoozePopupTimerRunning);
    	if(alarmMgr!=null){
    	alarmMgr.cancel(pendingIntent);
    	}
    	alarmMgr=null;
    	pendingIntent=null;
    }
    
    /**
     * Opens SpeechToTextActivity with "voicedata" "first"; FLAG_ACTIVITY_NEW_TASK is required to
     * start an activity from a service context.
     */
    public void yesNOButtonPopUp(){
		Intent mIntent = new Intent(getApplicationContext(), SpeechToTextActivity.class);
        mIntent.putExtra("voicedata", "first");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(mIntent);
	}
    
    /**
     * Converts metres per second to the unit in "unit_name" with two decimals; Locale.US keeps the
     * decimal point a dot so Double.valueOf can parse it. 12.5 m/s gives "45.00" for KPH and
     * "27.96" for MPH; any other unit gives "0".
     */
    private String formatSpeed(float speed) {
    	String Result="0";
    	
         if(Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.KPH))==0)
         Result = String.format(Locale.US, "%3.2f", (speed * 3.6) );
         if(Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.MPH))==0)
         Result = String.format(Locale.US, "%3.2f", (speed * 2.23694) );
             return Result;
            
    }
    
private Double formatSpeed(Double speed) {
    	Double Result=0.0;
    	
         if(Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.KPH))==0)
         Result = (speed * 3.6);
         if(Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.MPH))==0)
         Result = (speed * 2.23694);
             return Result;
            
    }

    /**
     * Provider changes are ignored; tracking depends only on the ping loop.
     */
    @Override
    public void onGPSProviderEnabled(String provider) {
       
    }

    @Override
    public void onGPSProviderDisabled(String provider) {
        
    	
    }
    
    
    /**
     * Static; picks the start or finish clip by the "language_name" preference (the hebrew_spin
     * resource is compared reversed), with the mrs clip only for the mrs prefix. If no language
     * matches, id stays 0, no clip can be made, and the catch ends the method before it vibrates.
     */
    public static void playSound(Boolean IsStartPoint){

        try {
        	int id= 0 ;

        	// Runs first so the clip is not muted by a silent or vibrate ringer.
        	outSilentMode(); 
			if(IsStartPoint)
			{
				if(Preferences.getPreference(mContext, "language_name").compareTo(new StringBuilder(mContext.getResources().getString(R.string.hebrew_spin)).reverse().toString())==0)
	            {
	            	  if(Preferences.getPreference(mContext, "mobile_owner_prefix").compareTo(mContext.getResources().getString(R.string.settting_name_prefix_mr))==0)
	            	  {
	            		  id = R.raw.starting_popup_hebrewmr;
	            	  }
	            	  else if(Preferences.getPreference(mContext, "mobile_owner_prefix").compareTo(mContext.getResources().getString(R.string.settting_name_prefix_mrs))==0)
	            	  {
	            		  id = R.raw.starting_popup_hebrewmrs;
	            	  }else
	            	  {
	            		  id = R.raw.starting_popup_hebrewmr;
	            	  }
	            }
	            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.english_spin))==0)
	            {
	            	id = R.raw.starting_popup_english;
	            }
	            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.french_spin))==0)
	            {
	            	id = R.raw.starting_popup_french;
	            }
	            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.spanish_spin))==0)
	            {
	            	id = R.raw.starting_popup_spanish;
	            }
			}
        	else{
        	if(Preferences.getPreference(mContext, "language_name").compareTo(new StringBuilder(mContext.getResources().getString(R.string.hebrew_spin)).reverse().toString())==0)
            {
              if(Preferences.getPreference(mContext, "mobile_owner_prefix").compareTo(mContext.getResources().getString(R.string.settting_name_prefix_mr))==0)
              {
            	  id = R.raw.finish_popup_hebrewmr;
              }
              else if(Preferences.getPreference(mContext, "mobile_owner_prefix").compareTo(mContext.getResources().getString(R.string.settting_name_prefix_mrs))==0)
              {
            	  id = R.raw.finish_popup_hebrewmrs;
              }else
              {
            	  id = R.raw.finish_popup_hebrewmr;
              }
            }
  
            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.english_spin))==0)
            {
            	id = R.raw.finish_popup_english;
            }
            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.french_spin))==0)
            {
            	id = R.raw.finish_popup_french;
            }
            else if(Preferences.getPreference(mContext, "language_name").compareTo(mContext.getResources().getString(R.string.spanish_spin))==0)
            {
            	id = R.raw.finish_popup_spanish;
            }
        	}
        	
        	MediaPlayer mediaPlayer = MediaPlayer.create(mContext, id);
        	// Each clip's player is released once it has played.
        	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        		public void onCompletion(MediaPlayer mp) {
        			mp.release();
        		}
        	});
        	mediaPlayer.start();
            
            // Vibrates for 500 ms after playback starts.
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
    		vibrator.vibrate(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Returns "KPH" or "MPH" to match "unit_name", or an empty string when neither matches.
     */
    private String measurementUnitString() {
    	String string = "";
        if( Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.KPH))==0)
        	string ="KPH";
        if( Preferences.getPreference(SpeedTrackerService.this,"unit_name")!=null && Preferences.getPreference(SpeedTrackerService.this,"unit_name").compareTo(mContext.getResources().getString(R.string.MPH))==0)
        	string ="MPH";
        return string;
    }
    
    /**
     * Resets the persisted session values to their defaults so the next start begins fresh, then
     * cancels both alarms, both Handler tasks and the pinger service. The preference writes and
     * stopSnoozePopupAlarm need mContext, so they must stay before it is set to null.
     */
    @Override
    public void onDestroy() {
    	snooze_counter=false;
    	Preferences.setPreference(mContext, "snooze_counter", snooze_counter);
    	SnoozecurrentSpeed=0.0;
    	Preferences.setPreference(mContext, "Snoozecurrent_Speed",String.valueOf(0));
    	PING_COUNTER=1;
    	Preferences.setPreference_int(mContext,"ping_counter",PING_COUNTER);
    	WORK_FLAG=3;
		Preferences.setPreference_int(mContext,"working_flag",WORK_FLAG);
    	mCallback=null;
		stopSnoozePopupAlarm();
		if(alarmMgr!=null){
			alarmMgr.cancel(pendingIntent);
		}
		if(GPSOnalarmMgr!=null){
    		GPSOnalarmMgr.cancel(GPSOnpendingIntent);
    	}
		mContext=null;
		removeNoButtonHandlerTask();
    	IsServiceRunning = null;
    	removeGPSPingerTask();
    	stopSelf();
    	stopService(new Intent(SpeedTrackerService.this, GPSPingerService.class));
  		count=1;
    	NotificationUtils.displayNotification(getApplicationContext(), "Baby Car Safe Stop");
    	NotificationUtils.stopToDisplayNotification();
    	try{
    	GPSManager mGpsManager=new GPSManager(getBaseContext());
    	mGpsManager.turnGPSOff(getBaseContext()); 
    	}catch(Exception ex){
    		return;
    	}finally{
    	super.onDestroy();
    	}
    }
    
    /**
     * Restarts tracking from defaults: stops this service, clears SpeechToTextActivity's callbacks
     * and static context, writes default preferences through SpeedTrackerServiceEntity, then
     * starts the service again. The defaults go in before the start so the new instance's
     * GetAllPreferences loads them.
     */
    public void StopThenStartService(){
    	stopService(new Intent(SpeedTrackerService.this, SpeedTrackerService.class));
		if(SpeechToTextActivity.mContext!=null){
			SpeechToTextActivity.removeAllCallback();
			SpeechToTextActivity.mContext = null;
		}
		 SpeedTrackerServiceEntity mEntity = new SpeedTrackerServiceEntity(SpeedTrackerService.this);
	       mEntity.SetDefaultPreferences();
		startService(new Intent(SpeedTrackerService.this, SpeedTrackerService.class));
    }
    
    /**
     * Only logs; removing the task does not stop tracking here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent){
    	super.onTaskRemoved(rootIntent);
    	Log.i(TAG, "OnTaskRemoved");
    }
}
