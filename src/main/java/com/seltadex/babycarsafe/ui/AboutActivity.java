/*
 * Shows a static about screen with a title bar and a back button, bolds its text views, and sizes
 * its scroll area from the current display height. onCreate calls AdjustLayoutAllSize, which must
 * run after setContentView because it looks up the layout's views. The back key and the title bar
 * button share one rule. If the launching intent carries isFromSettings set to true, the screen
 * restarts MoreSettingActivity in a cleared task and finishes. Otherwise it simply closes.
 */
package com.seltadex.babycarsafe.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;

public class AboutActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * These public statics hold the last measured display width, height and density.
	 * AdjustLayoutAllSize overwrites them on every onCreate, so other classes reading them see the
	 * latest screen measured here.
	 */
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);		
		// This must come after setContentView, since it looks up the scroll view and the relative
		// layout by id.
		AdjustLayoutAllSize();
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.about_btn_title));
		FontUtils.setFont(AboutActivity.this, titleBarText,true);
		Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setBackgroundResource(R.drawable.back);
		leftSideBtn.setOnClickListener(this);
		
		TextView aboutUsText = (TextView) findViewById(R.id.aboutUsText);
		aboutUsText.setTypeface(null, Typeface.BOLD);
	
		TextView aboutUsText1 = (TextView) findViewById(R.id.aboutUsText1);
		aboutUsText1.setTypeface(null, Typeface.BOLD);
		
		TextView aboutUsText3 = (TextView) findViewById(R.id.aboutUsText3);
		aboutUsText3.setTypeface(null, Typeface.BOLD);
		
		// Any exception in this block is swallowed, so the screen still opens and the views not
		// yet reached keep their default typeface.
		try {
			// The Hebrew layout uses its own set of text views
			if(Preferences.getPreference(getApplicationContext(), "language_name").compareTo(new StringBuilder(getResources().getString(R.string.hebrew_spin)).reverse().toString()) == 0)
			{
				TextView heHeaderText = (TextView) findViewById(R.id.heHeaderText);
				heHeaderText.setTypeface(null, Typeface.BOLD);
				
				TextView heFooterText = (TextView) findViewById(R.id.heFooterText);
				heFooterText.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text1 = (TextView) findViewById(R.id.aboutUs_Text1);
				aboutUs_Text1.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text2 = (TextView) findViewById(R.id.aboutUs_Text2);
				aboutUs_Text2.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text3 = (TextView) findViewById(R.id.aboutUs_Text3);
				aboutUs_Text3.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text4 = (TextView) findViewById(R.id.aboutUs_Text4);
				aboutUs_Text4.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text5 = (TextView) findViewById(R.id.aboutUs_Text5);
				aboutUs_Text5.setTypeface(null, Typeface.BOLD);
				
				TextView aboutUs_Text6 = (TextView) findViewById(R.id.aboutUs_Text6);
				aboutUs_Text6.setTypeface(null, Typeface.BOLD);

			}
			else
			{
				// This view is only styled for non-Hebrew languages.
				TextView aboutUsText2 = (TextView) findViewById(R.id.aboutUsText2);
				aboutUsText2.setTypeface(null, Typeface.BOLD);
			}
			
		} catch (Exception e) {

		}
	

	}
	@Override
	public void onBackPressed() {
		// get() is checked before getBoolean so that a missing key is treated as not coming from
		// settings, rather than as false by default.
		if(getIntent().getExtras() != null &&
				getIntent().getExtras().get("isFromSettings") != null &&
				getIntent().getExtras().getBoolean("isFromSettings")){
			Intent intent = new Intent(AboutActivity.this, MoreSettingActivity.class);
			// FLAG_ACTIVITY_CLEAR_TASK only exists from API 11, so older devices rely on CLEAR_TOP
			// and NEW_TASK alone.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}else{
			super.onBackPressed();
		}
	}
	void AdjustLayoutAllSize() {
		Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		Point mPoint = CommonUtils.getDisplaySize(dispDefault);
		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;
		// The scale factor is the display height over 524. For example, a height of 1048 gives a
		// rate of 2.0, which makes the scroll margins 20, 40, 20 and 30.
		float rate = (float)DISPLAY_HEIGHT/524;
		final ScrollView sc = (ScrollView) findViewById(R.id.scrollView1);
		RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams)sc.getLayoutParams();
		
		RelativeLayout mRel = (RelativeLayout) findViewById(R.id.relativelayout);
		mRel.setGravity(Gravity.CENTER_HORIZONTAL);
		try {
			FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) mRel.getLayoutParams();
			// In effect only widths above 480 pass this test. Those get vertical scroll padding of
			// 10 and nothing else.
			if(DISPLAY_WIDTH > 320 && DISPLAY_WIDTH > 480){
				sc.setPadding(0, 10, 0, 10);
			} else {
				// Narrow screens of 480 or less get fixed padding, side margins of 8 and tighter
				// scroll padding. The cast above throws if the parent is not a FrameLayout, and
				// that skips these lines.
				mRel.setPadding(17, 5, 5, 5);
				rootLayoutParams.setMargins(8, 0, 8, 0);
				sc.setPadding(0, 8, 0, 8);
				mRel.setGravity(Gravity.CENTER_HORIZONTAL);
				mRel.setLayoutParams(rootLayoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this is in finally, the height-scaled scroll margins are set even when the
			// FrameLayout cast fails.
			scrollLayoutParams.setMargins((int)(10 * rate), (int)(20 * rate), (int)(10 * rate), (int)(15 * rate));
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_Btn:
			// This mirrors onBackPressed, but the plain case calls finish() rather than the
			// default back handling.
			if(getIntent().getExtras() != null &&
			getIntent().getExtras().get("isFromSettings") != null &&
			getIntent().getExtras().getBoolean("isFromSettings")){
				Intent intent = new Intent(AboutActivity.this, MoreSettingActivity.class);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		}

	}

}
