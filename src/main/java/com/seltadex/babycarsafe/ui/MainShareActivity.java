/*
 * Shows a screen that opens Facebook, Twitter or Google+ sharing activities and a next button that
 * finishes setup. On creation it copies the bundled icon.png asset to app_icon.png in a hidden
 * .BabyCarSafe folder on external storage if that file is missing. The next button saves fixed
 * default speed and feature preferences, then shows a non-cancelable dialog; its OK action either
 * starts SpeedTrackerService or, for a "daily" working time, stops tracking and schedules start
 * and end alarms. It then opens MoreSettingActivity in a cleared task, sets RESULT_OK and
 * finishes, while the back button returns RESULT_CANCELED.
 */
package com.seltadex.babycarsafe.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.facebook.HelloFacebookSampleActivity;
import com.seltadex.babycarsafe.googleplus.ShareActivity;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.service.SpeedTrackerService;
import com.seltadex.babycarsafe.twitter.TwitterMainActivity;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainShareActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Same request-code value as in IntroductionActivity; its own result is set through setResult
	 * in onClick.
	 */
	public static final int Finish = 100;
	
	/**
	 * Static metrics overwritten by AdjustLayoutAllSize during onCreate.
	 */
	public static int DISPLAY_WIDTH=320,DISPLAY_HEIGHT=480;
    public static float DISPLAY_FDENSITY=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainshare);

        AdjustLayoutAllSize();

        TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
        titleBarText.setText(getResources().getString(R.string.share_act_title));
        FontUtils.setFont(this, titleBarText, true);

        Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
        leftSideBtn.setVisibility(Button.VISIBLE);
        leftSideBtn.setBackgroundResource(R.drawable.back);
        leftSideBtn.setOnClickListener(this);
    	
    	TextView lblShare = (TextView) findViewById(R.id.lblShare);
		lblShare.setTypeface(null, Typeface.BOLD);
		
		TextView lblShare_text = (TextView) findViewById(R.id.lblShare_text);
		lblShare_text.setTypeface(null, Typeface.BOLD);
		
		Button facebookBtn = (Button) findViewById(R.id.facebookBtn);
		facebookBtn.setOnClickListener(this);
		
		Button twitterBtn = (Button) findViewById(R.id.twitterBtn);
		twitterBtn.setOnClickListener(this);
		
		Button googlePlusBtn = (Button) findViewById(R.id.googlePlusBtn);
		googlePlusBtn.setOnClickListener(this);
		
		Button nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setTypeface(null, Typeface.BOLD);
		nextButton.setOnClickListener(this);

		try {
			// The copy runs only when the target file is absent, so later launches leave an
			// existing icon untouched.
			File iconFile = new File(Environment.getExternalStorageDirectory() + "/.BabyCarSafe/app_icon.png");
			if (iconFile != null && !iconFile.exists()) {
				File rootPath = new File(Environment.getExternalStorageDirectory() + "/.BabyCarSafe");
				// mkdirs is the fallback when mkdir fails because parent folders are missing.
				rootPath.mkdir();
				if (!rootPath.exists()) {
					rootPath.mkdirs();
				}

				File file = new File(rootPath, "app_icon.png");

				InputStream iconStream = null;

		        try {
		        	// If the asset cannot be opened the stream stays null; any failure after that
		        	// is caught by the outer catch.
		        	iconStream = getAssets().open("icon.png");
		         } catch (IOException e1) {
		             e1.printStackTrace();
		         }

				// The stream is decoded fully into a bitmap before being closed, and the bitmap is
				// then re-encoded to the file.
				Bitmap bm = BitmapFactory.decodeStream(iconStream);
				if (iconStream != null) {
					iconStream.close();
				}


		        FileOutputStream fos = null;
			        try {
			        	// PNG is lossless, so the quality value 100 has no effect on the output.
			        	fos = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
			        } catch (FileNotFoundException e) {
			            e.printStackTrace();
			        }
		        // Closed in its own try so a failed close only prints a trace instead of reaching
		        // the outer handler.
		        if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
		        }
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Applies fixed 10-pixel vertical padding and margins scaled by screen height over 524; for a
	 * height of 1048 the margins are 20, 40, 20 and 30 pixels.
	 */
	void AdjustLayoutAllSize()
    {
        Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dispMetrics = new DisplayMetrics();
        dispDefault.getMetrics(dispMetrics);
        Point mPoint=CommonUtils.getDisplaySize(dispDefault);

        DISPLAY_FDENSITY=dispMetrics.density;
        DISPLAY_WIDTH=mPoint.x;
        DISPLAY_HEIGHT=mPoint.y;

        float rate= DISPLAY_HEIGHT/524f;

        ScrollView sc=(ScrollView) findViewById(R.id.scrollView1);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sc.getLayoutParams();
        sc.setPadding(0, 10, 0, 10);
        p.setMargins((int) (rate*10), (int) (rate*20), (int) (rate*10), (int) (rate*15));
    }
	
	@Override
	public void onClick(final View v) {
		// Each share button is disabled while its activity starts and re-enabled 500 ms later to
		// absorb double taps.
		if(v.getId() == R.id.facebookBtn) {
			//Prevent from multiple Click
			v.setEnabled(false);
			Intent intent = new Intent(MainShareActivity.this, HelloFacebookSampleActivity.class);
			startActivity(intent);
			
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                v.setEnabled(true);
                }
            }, 500);
		} else if(v.getId() == R.id.twitterBtn) {
			//Prevent from multiple Click
			v.setEnabled(false);
			Intent intent = new Intent(MainShareActivity.this, TwitterMainActivity.class);
			startActivity(intent);
			
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                v.setEnabled(true);
                }
            }, 500);
		} else if(v.getId() == R.id.googlePlusBtn) {
			//Prevent from multiple Click
			v.setEnabled(false);
			Intent intent = new Intent(MainShareActivity.this, ShareActivity.class);
			startActivity(intent);
			
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                v.setEnabled(true);
                }
            }, 500);
		} else if(v.getId() == R.id.nextButton) {
			//Prevent from multiple Click
			v.setEnabled(false);

			// Speeds are stored as strings ("15" to start, "6" to stop) with KPH units, and voice
			// recognition and background mode are turned on; these writes happen before the
			// dialog, so they persist even if the user never presses OK.
			Preferences.setPreference(this, "unit_name", getResources().getString(R.string.KPH));
			Preferences.setPreference(this, "start_work_speed", "15");
			Preferences.setPreference(this, "stop_work_speed", "6");
			Preferences.setPreference(this, "isenable_voicerec", true);
			Preferences.setPreference(this, "background", true);

			// Re-enables the button after 1000 ms regardless of the dialog, and the OK handler
			// re-enables it again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				v.setEnabled(true);
				}
			}, 1000);

			AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setTitle(getResources().getString(R.string.app_name));
            adb.setMessage(getResources().getString(R.string.alert_dialog_runningApp_title));
            adb.setIcon(R.drawable.ic_launcher);
            // With cancel disabled, OK is the only way to close the dialog.
            adb.setCancelable(false);
            adb.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Recorded before the service and alarm work below.
                    Preferences.setPreference(MainShareActivity.this, "finish_app", "yes");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
						v.setEnabled(true);
						}
					}, 500);
					// Any working-time value other than "daily" starts the service if it is not
					// already running, after calling SetDefaultPreferences.
					if (Preferences.getPreference(MainShareActivity.this.getApplicationContext(), "working_times").compareTo("daily") != 0) {
						if (!SpeedTrackerService.IsTrackerServiceRunning()) {
							SpeedTrackerServiceEntity mEntity =new SpeedTrackerServiceEntity(MainShareActivity.this);
							mEntity.SetDefaultPreferences();
							startService(new Intent(MainShareActivity.this, SpeedTrackerService.class));
						}
					} else {
						// For "daily" mode, speech callbacks and any running service and its two
						// alarms are torn down before the daily start and end alarms are set.
						if(SpeechToTextActivity.mContext != null) {
							SpeechToTextActivity.removeAllCallback();
							SpeechToTextActivity.mContext = null;
						}
						// if service is already running then stop and kill
						if(SpeedTrackerService.IsTrackerServiceRunning())
						{
							// Disable the service.
							stopService(new Intent(MainShareActivity.this, SpeedTrackerService.class));
							if (SpeedTrackerService.alarmMgr != null) {
								SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
							}
                            if (SpeedTrackerService.GPSOnalarmMgr != null) {
                                SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
                            }
						}
						// Each alarm gets its own WorkingTimeDaily and a Bundle whose "time" extra
						// is "start" or "end".
						WorkingTimeDaily mDaily = new WorkingTimeDaily(MainShareActivity.this);
						Bundle mBundle = new Bundle();
						mBundle.putString("time", "start");
						// The start alarm uses the saved "start_time_milis" value and the end
						// alarm uses "stop_time_milis".
						mDaily.setStartAlarmManager(Preferences.getPreference_long(MainShareActivity.this, "start_time_milis"), mBundle);

						WorkingTimeDaily mDaily1 = new WorkingTimeDaily(MainShareActivity.this);
						Bundle mBundle1 = new Bundle();
						mBundle1.putString("time", "end");
						mDaily1.setEndAlarmManager(Preferences.getPreference_long(MainShareActivity.this, "stop_time_milis"), mBundle1);
					}
					dialog.dismiss();
					// MoreSettingActivity is launched with closeApp set to 1 after the dialog is
					// dismissed.
					Intent intent = new Intent(MainShareActivity.this, MoreSettingActivity.class);
					// CLEAR_TASK exists only from API 11 and takes effect together with the
					// NEW_TASK flag added below, emptying the task before MoreSettingActivity
					// starts.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("closeApp", 1); 
					startActivity(intent);
					// Set before finish so the activity that started this one receives RESULT_OK.
					setResult(RESULT_OK);
					finish();
				}
			});

			AlertDialog alert = adb.create();
			alert.show();			
		} else if(v.getId() == R.id.left_Btn){
			// Back reports RESULT_CANCELED so the activity that started this one stays open.
			setResult(RESULT_CANCELED);
			finish();
		}
    }
    
}
