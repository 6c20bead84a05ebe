/*
 * Shows the terms page bundled in the app's assets in a WebView and returns RESULT_OK when the
 * user agrees or RESULT_CANCELED when they disagree. A progress dialog opens when a page starts
 * loading; one second after a page finishes, a posted task closes it and makes both answer buttons
 * visible. onPause and onDestroy also close the dialog so it does not outlive the screen.
 */
package com.seltadex.babycarsafe.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;

public class AgreementActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = AgreementActivity.class.getSimpleName();
	/**
	 * Written by AdjustLayoutAllSize in onCreate; these statics are separate from the settings
	 * screen's fields of the same names.
	 */
	public static int DISPLAY_WIDTH = 320;
	public static int DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1f;

	/**
	 * Created once in onCreate and reused, so every onPageStarted shows the same dialog again.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_agreement);
		AdjustLayoutAllSize();
		 
		progressDialog = new ProgressDialog(this);
		
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.agreement_title));
		FontUtils.setFont(this, titleBarText, true);

		WebView mWebView = (WebView) findViewById(R.id.TermsContText);
		// JavaScript is enabled for the bundled page, and links it opens stay in this WebView
		// because shouldOverrideUrlLoading loads them here and returns true.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/terms.html");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressDialog.setMessage(getResources().getString(R.string.loading_title));
				// setCancelable(false) keeps the back key from closing the dialog during a load;
				// only the delayed task, onPause or onDestroy dismisses it.
				progressDialog.show();
				progressDialog.setCancelable(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on the main thread one second after each finished page; the null and
				// isShowing checks let it run safely after onPause has already dismissed the
				// dialog.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Now show the Agreement button
						
						Button agreementButton = (Button) findViewById(R.id.AgreeButton);
						Button disagreementButton = (Button) findViewById(R.id.disAgreeButton);
						// Both answer buttons are made visible here, after a page has finished
						// loading.
						agreementButton.setVisibility(View.VISIBLE);
						disagreementButton.setVisibility(View.VISIBLE);
					}
				}, 1000);

			}
		});

		Button agreementButton = (Button) findViewById(R.id.AgreeButton);
		agreementButton.setOnClickListener(this);
		agreementButton.setTypeface(null, Typeface.BOLD);

		Button disagreementButton = (Button) findViewById(R.id.disAgreeButton);
		disagreementButton.setOnClickListener(this);
		disagreementButton.setTypeface(null, Typeface.BOLD);
	}

	/**
	 * this method use to get all the width and height from screen and set as per the width and height of screen.
	 * 
	 */
	void AdjustLayoutAllSize() {
		Display dispDefault = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		
		Point mPoint = CommonUtils.getDisplaySize(dispDefault);
		DISPLAY_FDENSITY = dispMetrics.density;
		DISPLAY_WIDTH = mPoint.x;
		DISPLAY_HEIGHT = mPoint.y;

		// Same 524-pixel reference as the settings screen: an 800-pixel-high display gives about
		// 1.527 and margins of 15, 30, 15 and 22 pixels.
		float rate = DISPLAY_HEIGHT / 524.0F;

		RelativeLayout mRel = (RelativeLayout) findViewById(R.id.relativelayout);
		mRel.setGravity(Gravity.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mRel.getLayoutParams();

		try {
			p.setMargins((int) (10.0F * rate), (int) (20.0F * rate), (int) (10.0F * rate), (int) (15.0F * rate));

			// The two comparisons reduce to width above 480: wider screens get 10 and 12 pixels of
			// vertical padding, narrower ones 8 and 8 with the margins reapplied through
			// setLayoutParams.
			if (DISPLAY_WIDTH > 320 && DISPLAY_WIDTH > 480) {
				mRel.setPadding(0, 10, 0, 12);
			} else {
				mRel.setPadding(0, 8, 0, 8);
				mRel.setGravity(Gravity.CENTER_HORIZONTAL);
				mRel.setLayoutParams(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		// Agree returns RESULT_OK and disagree returns RESULT_CANCELED; leaving with the back key
		// also yields RESULT_CANCELED, so the caller sees back and disagree the same way.
		if (v.getId() == R.id.AgreeButton) {
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.disAgreeButton) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
