/*
 * Shows the splash screen, first applying a saved display language, then leaving for the next
 * screen once a short background countdown ends. LoadingTask publishes 100 progress steps about 10
 * ms apart, and its onPostExecute opens MoreSettingActivity (flagged as coming from the splash)
 * when preference "finish_app" is "yes", otherwise IntroductionActivity, then finishes. A tap on
 * the root layout cancels the unfinished task and takes the same branch at once. Back and destroy
 * also cancel the task, and a cancelled AsyncTask gets onCancelled instead of onPostExecute, so no
 * screen is opened after the user leaves.
 */
package com.seltadex.babycarsafe.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.seltadex.babycarsafe.Consts;
import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.utils.ChangeLanguage;

import java.util.Arrays;

public class SplashActivity extends Activity implements View.OnClickListener {
	public static final String TAG = SplashActivity.class.getName();
	/**
	 * Index-matched with LANGUAGE_LIST: entry i of one belongs to entry i of the other, so both
	 * arrays must keep the same order and length.
	 */
	String[] LANGUAGE_CODE = {"en", "fr", "es", "heb"};
	LoadingTask mLoadingTask;
	String[] LANGUAGE_LIST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The saved "language_name" holds a display name, so the code is found by its position in
		// this list; the fourth entry is the hebrew_spin text reversed, and a saved value must
		// equal that reversed form to match.
		LANGUAGE_LIST = new String[]{getResources().getString(R.string.english_spin), 
				getResources().getString(R.string.french_spin), 
				getResources().getString(R.string.spanish_spin), 
				new StringBuilder(getResources().getString(R.string.hebrew_spin)).reverse().toString()};
		
		// The language call happens only for a non-null, non-empty saved name that appears in the
		// list; otherwise nothing is applied. Example: a saved name equal to the french_spin text
		// gives index 1 and code "fr".
		if (Preferences.getPreference(SplashActivity.this, "language_name") != null &&
				(Preferences.getPreference(SplashActivity.this, "language_name").compareTo("") != 0) &&
				(Arrays.asList(LANGUAGE_LIST).contains(Preferences.getPreference(SplashActivity.this, "language_name")))) {
			int index = Arrays.asList(LANGUAGE_LIST).indexOf(Preferences.getPreference(SplashActivity.this, "language_name"));
			ChangeLanguage mLang =new ChangeLanguage(SplashActivity.this,LANGUAGE_CODE[index]);
			mLang.setUsersLanguage();
		}
		// The language call above runs before the layout is inflated.
		setContentView(R.layout.activity_splash);
		RelativeLayout relativelayout = (RelativeLayout)findViewById(R.id.mainRelLayout);
		relativelayout.setOnClickListener(this);
		mLoadingTask = new LoadingTask();
		// The single empty-string argument is never read by doInBackground.
		mLoadingTask.execute("");
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Publishes the installed versionName through the shared Consts.VERSION_CODE field.
		Consts.VERSION_CODE = pInfo.versionName;
	}
	
	@Override
	public void onBackPressed() {
		// Cancelling an unfinished task here keeps onPostExecute from opening the next screen
		// after the user has backed out.
		if (mLoadingTask != null) {
		  if (mLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
			    mLoadingTask.cancel(true);
		  }
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Same guard as on back: an unfinished task is cancelled so it cannot start an activity
		// after this one is gone.
		if (mLoadingTask != null) {
			  if (mLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
				    mLoadingTask.cancel(true);
			  }
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mainRelLayout:
				if (mLoadingTask != null) {
				  // Only acts while the task still runs; once it has finished, onPostExecute has
				  // already navigated and a tap does nothing.
				  if (mLoadingTask.getStatus() != AsyncTask.Status.FINISHED) {
					    mLoadingTask.cancel(true);
					    // Mirrors the branch in onPostExecute; both must stay in step so a tap and
					    // a timeout lead to the same screen.
					    if (Preferences.getPreference(SplashActivity.this, "finish_app") != null &&
						(Preferences.getPreference(SplashActivity.this, "finish_app").compareTo("yes") == 0)) {
							Intent mIntent = new Intent(SplashActivity.this, MoreSettingActivity.class);
							mIntent.putExtra("isFromSplash",true);
							startActivity(mIntent);
						}else{ 
							Intent intent = new Intent(this, IntroductionActivity.class); 
							startActivity(intent); 
							}
					  finish();
				  }
				}
				break;

			default:
				break;
		}
	}
	
	public class LoadingTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Never changed here, so the progress loop always runs.
         */
        boolean isProgress = true;

		@Override
		protected Integer doInBackground(String... params) {
            if (isProgress)
                LoadProgress();
            return 1;
		}
        
        private void LoadProgress() {
            int max = 100;
            for (int i = 0; i < max; i++) {
                // Example: i = 50 gives 50 / 100 × 100 = 50.0, published as 50; the last value
                // sent is 99.
                float progress = (float) i / max * 100;
                publishProgress((int) progress);
                try {					
					// 100 sleeps of 10 ms make the splash last at least about one second.
					Thread.sleep(10);
				} catch (InterruptedException ignore) {
					ignore.printStackTrace();
				}
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress values are not drawn anywhere; this only defers to the base class.
            super.onProgressUpdate(values);
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Exact match on "yes"; a missing or any other value leads to IntroductionActivity.
            if (Preferences.getPreference(SplashActivity.this, "finish_app") != null && (Preferences.getPreference(SplashActivity.this, "finish_app").compareTo("yes") == 0)) {
    			Intent mIntent = new Intent(SplashActivity.this, MoreSettingActivity.class);
    			mIntent.putExtra("isFromSplash",true);
    			startActivity(mIntent);
    		}else{
    			Intent intent = new Intent(SplashActivity.this, IntroductionActivity.class);
    			startActivity(intent);
    		}
			// Finishing removes the splash from the back stack, so Back on the next screen does
			// not return here.
			finish();
        }
    }
}
