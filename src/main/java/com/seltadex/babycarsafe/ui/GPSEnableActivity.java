/*
 * Shows a full-screen prompt with two buttons when GPS is off: one opens the system location
 * settings, the other stops tracking. The prompt cannot be dismissed by Back or by touching
 * outside it, so a button tap is the only way to close it. The static mActivity and isVisible
 * fields publish whether an instance exists and is in the foreground. The stop path clears
 * SpeechToTextActivity's callbacks, stops SpeedTrackerService, cancels both of its alarms and then
 * calls SetDefaultPreferences before finishing.
 */
package com.seltadex.babycarsafe.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.SpeedTrackerServiceEntity;
import com.seltadex.babycarsafe.service.SpeedTrackerService;

/**
 * Dialog shown when gps is disabled, letting the user
 * open the gps settings or stop tracking.
 */
public class GPSEnableActivity extends Activity implements View.OnClickListener
{
    /**
     * Holds the live instance from onCreate until onDestroy, and is null otherwise.
     */
    public static Activity mActivity=null;
    /**
     * True only between onResume and onPause, so it reports whether the prompt is in the
     * foreground.
     */
    public static boolean isVisible=false;    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView below, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only available from API 11, hence the version check; older devices rely on
            // onBackPressed alone.
            this.setFinishOnTouchOutside(false);
        } 
        super.onCreate(savedInstanceState);
        mActivity=this;
        setContentView(R.layout.activity_gpsenable);
 
        // get Views
        try {
            // Every lookup sits in one try, so a missing view skips the remaining setup and only
            // prints a stack trace.
            LinearLayout mainLayotTxt=(LinearLayout)findViewById(R.id.mainTransLayout);
            mainLayotTxt.setBackgroundColor(Color.TRANSPARENT);
            
            TextView mTextView = (TextView) findViewById(R.id.intro);
            mTextView.setText(getResources().getString(R.string.gps_disable_alert));
            
            // The "no" button is labelled with the ok string and runs the stop-tracking path in
            // onClick.
            Button mNO = (Button) findViewById(R.id.no);
            mNO.setTypeface(null, Typeface.BOLD);
            mNO.setOnClickListener(this);
            mNO.setText(getResources().getString(R.string.ok));
            
            // The "yes" button is labelled with the settings string and opens the location
            // settings in onClick.
            Button mYEs = (Button) findViewById(R.id.yes);
            mYEs.setTypeface(null, Typeface.BOLD);
            mYEs.setOnClickListener(this);            
            mYEs.setText(getResources().getString(R.string.action_settings));            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivity=null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        isVisible=true;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        isVisible=false;
    }
    
    @Override
    public void onClick(View v)
    {
        // The two buttons are told apart by view id; a click from any other view does nothing.
        if(v.getId()==R.id.yes)
        {
            //Redirect user to gps settings if turned OFF
            Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(mIntent);
            finish();
        }else if(v.getId()==R.id.no) {
            // Removes the speech callbacks and clears the static context first, so no voice work
            // continues after tracking stops.
            if(SpeechToTextActivity.mContext != null)
            {
                SpeechToTextActivity.removeAllCallback();
                SpeechToTextActivity.mContext = null;
            }
            // if service is already running then stop and kill
            if(SpeedTrackerService.IsTrackerServiceRunning())
            {
                // Disable the service.
                stopService(new Intent(this, SpeedTrackerService.class));
                // The alarm managers are static and may be unset, so each is null-checked before
                // its pending intent is cancelled; cancelling keeps any alarm set with that intent
                // from firing after the service stops.
                if (SpeedTrackerService.alarmMgr != null) {
                    SpeedTrackerService.alarmMgr.cancel(SpeedTrackerService.pendingIntent);
                }
                if (SpeedTrackerService.GPSOnalarmMgr != null) {
                    SpeedTrackerService.GPSOnalarmMgr.cancel(SpeedTrackerService.GPSOnpendingIntent);
                }
            }
            // Runs whether or not the service was running, so preferences are reset on every stop.
            SpeedTrackerServiceEntity mEntity=new SpeedTrackerServiceEntity(this);
            mEntity.SetDefaultPreferences();
            finish();
        }
    }
    
    /**
     * Back is always swallowed; the dialog closes only through a button.
     */
    @Override
    public void onBackPressed()
    {
    }
}
