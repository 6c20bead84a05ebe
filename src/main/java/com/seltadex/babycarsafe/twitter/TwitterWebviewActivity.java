/*
 * Shows Twitter's sign-in page in a WebView and hands the OAuth verifier back to
 * TwitterMainActivity. The page address arrives as the "URL" extra. When the WebView is about to
 * follow a URL containing the twitter_callback string, the oauth_verifier query parameter is added
 * to the launch intent and returned with RESULT_OK, and the activity finishes. Cancel finishes
 * with no result set, which the caller reports as a failed sign-in.
 */
package com.seltadex.babycarsafe.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.utils.FontUtils;

/**
 * <p>This class is used to show view for Twitter SignIn process and received its token on authenticity.</p> 
 */
public class TwitterWebviewActivity extends Activity implements View.OnClickListener{
	
	/* Intent carrying the sign-in URL, also used to return the verifier */
	private Intent mIntent;
	/**
	 * Created on the first resource load, then dismissed when a page finishes or the activity
	 * pauses or is destroyed.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.twitter_webview);
		/* Set up the title bar */
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.twitter_sign_title));
		FontUtils.setFont(TwitterWebviewActivity.this,
				titleBarText, true);
		Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setBackgroundResource(R.drawable.back_button);
		leftSideBtn.setText(getResources().getString(R.string.cancel_btn_title));
		FontUtils.setFont(TwitterWebviewActivity.this,
				leftSideBtn, true);
		leftSideBtn.setOnClickListener(this);
		/* Set size of the view */
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Getting data from TwitterMainActivity
		mIntent = getIntent();
		/* Getting data from intent. */
		String authUrl = (String) mIntent.getExtras().get("URL");
		/* Method to configure web view. */
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				// Show dialog before load resource.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(TwitterWebviewActivity.this);
					progressDialog.setMessage(getResources().getString(R.string.loading_title));
					progressDialog.show();
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean  flag = false;
				// Matched by substring, so any URL containing the callback text ends sign-in; the
				// verifier is null when the parameter is absent.
				if (url.contains(getResources().getString(R.string.twitter_callback))){
					Uri uri = Uri.parse(url);
					String oauthVerifier = uri.getQueryParameter("oauth_verifier");
					mIntent.putExtra("oauth_verifier", oauthVerifier);
					setResult(Activity.RESULT_OK, mIntent);
					finish();
					// Returning true keeps the WebView from trying to load the callback URL
					// itself.
					flag = true;
				}
				return flag;
			}
		});
	  webView.loadUrl(authUrl);
	}
	
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.left_Btn:
			// Finishing without setResult returns RESULT_CANCELED, which TwitterMainActivity
			// reports as a failed connection.
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Dismissing on pause keeps the dialog from staying up over a screen that is no longer in
		// front.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}
	
}
