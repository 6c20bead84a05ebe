/*
 * Lets the user write a tweet and post it, running Twitter's OAuth sign-in first when no token
 * pair is stored. Opening the screen or pressing send with both stored values empty starts
 * OAuthAuthorizeTask, which gets a request token and opens TwitterWebviewActivity.
 * onActivityResult then trades the returned verifier for an access token through the same mTwitter
 * instance and saves it in Preferences under "token" and "tokenSecret". PostStatusTask reads those
 * preferences, posts the text with an optional image, and ends in an alert that closes the screen.
 * logout empties both preferences so the next send authorizes again.
 */
package com.seltadex.babycarsafe.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltadex.babycarsafe.R;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.ui.MoreSettingActivity;
import com.seltadex.babycarsafe.utils.CommonUtils;
import com.seltadex.babycarsafe.utils.FontUtils;
import com.seltadex.babycarsafe.utils.NetworkUtils;
import com.seltadex.babycarsafe.utils.Toasty;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * <p>This class is used to show view for tweet and its posts.</p>
 */
public class TwitterMainActivity extends FragmentActivity implements
		View.OnClickListener {
	
	/**
	 * The consumer pair is given both to the sign-in client in OAuthAuthorizeTask and to every
	 * posting client built from stored preferences, so one pair serves the whole flow.
	 */
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String CALLBACK_HOST = "connect";
	public static final String CALLBACK_SCHEME = "BabySafe";
	/**
	 * Built as scheme "://" host, but the sign-in flow passes the twitter_callback string resource
	 * instead, and TwitterWebviewActivity watches for that same resource.
	 */
	public static final String CALLBACK_URL = CALLBACK_SCHEME + "://"
			+ CALLBACK_HOST;
	private static final String TAG = "TwitterMainActivity";
	public static final String REQUEST_URL = "https://api.twitter.com/oauth/request_token";
	public static final String ACCESS_URL = "https://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	/**
	 * Holds the pending request token between OAuthAuthorizeTask and the access token exchange in
	 * onActivityResult, so both must use this one instance.
	 */
	private Twitter mTwitter;
	private RequestToken mRequestToken;
	/**
	 * Shared by PostStatusTask and the lifecycle methods so whichever runs first can dismiss the
	 * loading dialog.
	 */
	ProgressDialog progressDialog;
	/**
	 * Request code for the sign-in screen; the launch and the result check both read this one
	 * field, so they always agree.
	 */
	private int TWITTER_AUTH;
	/**
	 * Copies of the stored preferences, re-read from Preferences before each use rather than kept
	 * across calls.
	 */
	private String accessToken, accessTokenSecret;
	public static final String TOKEN_SECRET = "YOUR_TWITTER_TOKEN_SECRET";
	public static final String ACCESS_TOKEN = "YOUR_TWITTER_ACCESS_TOKEN";

	/**
	 * Written by AdjustLayoutAllSize; being static, the last measured values are seen by every
	 * instance.
	 */
	public static int DISPLAY_WIDTH = 320, DISPLAY_HEIGHT = 480;
	public static float DISPLAY_FDENSITY = 1.0f;
	
	/**
	 * Scales the speech layout's margins by screen height against a 524-pixel reference: a
	 * 1048-pixel-high display gives rate 2 and margins of 20, 40, 20 and 30.
	 */
	void AdjustLayoutAllSize() {
	Display dispDefault = ((WindowManager) getSystemService(WINDOW_SERVICE))
			.getDefaultDisplay();
	DisplayMetrics dispMetrics = new DisplayMetrics();
	dispDefault.getMetrics(dispMetrics);
	Point mPoint = CommonUtils.getDisplaySize(dispDefault);
	DISPLAY_FDENSITY = dispMetrics.density;
	DISPLAY_WIDTH = mPoint.x;
	DISPLAY_HEIGHT = mPoint.y;
	RelativeLayout.LayoutParams p;
	
	// Float division keeps the fraction: a 480-pixel height gives a rate of about 0.916 and a top
	// margin of 18 after the int cast truncates.
	float rate = DISPLAY_HEIGHT / 524f;
	RelativeLayout sc = (RelativeLayout) findViewById(R.id.speechLayout);
	p = (RelativeLayout.LayoutParams) sc.getLayoutParams();
	p.setMargins((int) (rate * 10), (int) (rate * 20), (int) (rate * 10),
			(int) (rate * 15));
}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android enforces by throwing otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_twitter_main);
		// Runs after setContentView because it looks up speechLayout in the inflated views.
		AdjustLayoutAllSize();
		// Setting header
		TextView titleBarText = (TextView) findViewById(R.id.titleBarText);
		titleBarText.setText(getResources().getString(R.string.twitter_title));
		FontUtils.setFont(TwitterMainActivity.this,
				titleBarText, true);
		Button leftSideBtn = (Button) findViewById(R.id.left_Btn);
		leftSideBtn.setVisibility(View.VISIBLE);
		leftSideBtn.setText(getResources().getString(R.string.cancel_btn_title));
		FontUtils.setFont(TwitterMainActivity.this,
				leftSideBtn, true);
		leftSideBtn.setOnClickListener(this);
		leftSideBtn.setBackgroundResource(R.drawable.back_button);
		Button mRightBtn = (Button) findViewById(R.id.right_Btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(getResources().getString(R.string.send_btn_title));
		FontUtils.setFont(TwitterMainActivity.this,
				mRightBtn, true);
		mRightBtn.setBackgroundResource(R.drawable.back_button);
		mRightBtn.setOnClickListener(this);
		leftSideBtn.setPadding(3, 0, 3, 0);
		mRightBtn.setPadding(3, 0, 3, 0);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		accessToken = Preferences.getPreference(getApplicationContext(),
				"token");
		accessTokenSecret = Preferences.getPreference(getApplicationContext(),
				"tokenSecret");
		Toasty mToasty = new Toasty(TwitterMainActivity.this);
		if (NetworkUtils.isNetworkAvailable(TwitterMainActivity.this)) {
			// Authorization starts at once only when both stored values are empty, the state
			// logout leaves; if either is set, the compose screen is shown and posting waits for
			// send.
			if ((accessToken.compareTo("") == 0 && accessTokenSecret
					.compareTo("") == 0)) {
				new OAuthAuthorizeTask().execute();
			}
		} else {
			// Offline, the screen still opens; the send button repeats this network check.
			mToasty.showToast(getResources().getString(
					R.string.no_internet_access));
		}
		
		final EditText status = (EditText) findViewById(R.id.editTextTweet);
		status.setTypeface(null, Typeface.NORMAL);
		status.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A single space is cleared so the field never holds just that; setting null text
				// re-enters this watcher with empty text, which stops there.
				if (status.getText().toString().compareTo(" ") ==0) {
					status.setText(null);
				}
				// Any blank-field error set by the send button disappears on the next edit.
				status.setError(null);
			}
		});
	}

	/**
	 * Receives the OAuth verifier from the sign-in screen and requests the access token.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or any result other than RESULT_OK such as the sign-in screen's
		// cancel button, only shows the failure toast.
		Toasty mToasty = new Toasty(TwitterMainActivity.this);
		if (requestCode == TWITTER_AUTH) {
			if (resultCode == Activity.RESULT_OK) {
				mToasty.showToast(getResources().getString(
						R.string.success_connected));
				// The sign-in screen puts the verifier into its own launch intent before returning
				// it, so data here is that intent.
				String oauthVerifier = (String) data.getExtras().get(
						"oauth_verifier");
				// Request Access Token
				try {
					// The exchange is network work, so it runs off the main thread; it depends on
					// mTwitter still holding the request token from OAuthAuthorizeTask.
					AsyncTask<String, Void, AccessToken> accessTokenTask = new AsyncTask<String, Void, AccessToken>() {
						@Override
						protected AccessToken doInBackground(
								String... params) {
							AccessToken oAuthAccessToken = null;
							try {
								// twitter4j pairs the stored request token with this verifier to
								// get the user's access token; a TwitterException leaves null for
								// onPostExecute.
								oAuthAccessToken = mTwitter
										.getOAuthAccessToken(params[0]);
							} catch (TwitterException e) {
								e.printStackTrace();
							}
							return oAuthAccessToken;
						}

						@Override
						protected void onPostExecute(AccessToken result) {
							// On a failed exchange nothing is stored and the user is told, so the
							// next send starts authorization again.
							if (result != null) {
								String theToken = result.getToken();
								String theTokenSecret = result
										.getTokenSecret();
								// These keys must match the ones read in onCreate, onClick,
								// updateStatus and PostStatusTask.
								Preferences.setPreference(getBaseContext(), "token", theToken);
								Preferences.setPreference(getBaseContext(), "tokenSecret", theTokenSecret);
							} else {
								mToasty.showToast(getResources().getString(R.string.failed_twitter_connected));
							}
						}

					};
					accessTokenTask
							.execute(new String[] { oauthVerifier });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mToasty.showToast(getResources().getString(R.string.failed_twitter_connected));
			}
		} else {
			mToasty.showToast(getResources().getString(R.string.failed_twitter_connected));
		}
	}

	/**
	 * Method to update Status on Twitter
	 */
	private String updateStatus(String Message) {
		// Returned unchanged when posting throws, so the result is "Error" on failure, the success
		// string on success, or the offline message.
		String message = "Error";
		accessToken = Preferences.getPreference(getApplicationContext(),
				"token");
		accessTokenSecret = Preferences.getPreference(getApplicationContext(),
				"tokenSecret");
		if (NetworkUtils.isNetworkAvailable(TwitterMainActivity.this)) {
			// A fresh client is built from the stored pair instead of reusing mTwitter, so posting
			// works with tokens saved in an earlier session.
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(CONSUMER_KEY);
			builder.setOAuthConsumerSecret(CONSUMER_SECRET);
			builder.setOAuthAccessToken(accessToken);
			builder.setOAuthAccessTokenSecret(accessTokenSecret);
			Configuration conf = builder.build();
			Twitter t = new TwitterFactory(conf).getInstance();

			try {
				t.updateStatus(Message);
				message = getResources().getString(
						R.string.successfully_posted_post);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		} else {
			message = getResources().getString(R.string.no_internet_access);
		}
		return message;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dismissing before the activity is destroyed keeps the dialog's window from outliving it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// A pause also closes the posting dialog early; PostStatusTask's onPostExecute checks
		// isShowing before dismissing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onPause();
	}
	
	/* 
	 * An asynchronous task to authorize the app with Twitter. 
	 */
	class OAuthAuthorizeTask extends AsyncTask<Void, Void, String> {

		/**
		 * Runs off the main thread so the request-token call does not block the UI; the sign-in
		 * screen is launched from here.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String message = null;
			try {
			mTwitter = new TwitterFactory().getInstance();
			// Cleared first so a failed request leaves null rather than a token from an earlier
			// attempt.
			mRequestToken = null;
			mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			String callbackURL = getResources().getString(
					R.string.twitter_callback);
			// If this throws, mRequestToken stays null, the getAuthenticationURL call below
			// throws, and the outer catch returns the "Twitter Authorise Exception" text for
			// onPostExecute to show.
			try {
				mRequestToken = mTwitter
						.getOAuthRequestToken(callbackURL);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
			Intent i = new Intent(TwitterMainActivity.this,
					TwitterWebviewActivity.class);
			i.putExtra("URL",mRequestToken.getAuthenticationURL());
			startActivityForResult(i, TWITTER_AUTH);
			} catch (Exception e) {
				message = "Twitter Authorise Exception";
				Log.i(TAG, message);
				e.printStackTrace();
			}
			// Null means the sign-in screen was launched, and onPostExecute then shows nothing.
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result!= null) {
				Toasty mToasty = new Toasty(TwitterMainActivity.this);
				mToasty.showToast(result);
			}
		}
	}
	
	/*
	 * An asynchronous task to post staus on Twitter. 
	 */
	class PostStatusTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the wait cannot be dismissed by the user; onPostExecute, onPause
			// or onDestroy close it.
			progressDialog = new ProgressDialog(TwitterMainActivity.this);
			progressDialog.setMessage(getResources().getString(
					R.string.loading_title));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String message = null;
			try {
				String success = getResources().getString(R.string.successfully_posted_post);
				// Re-read here because authorization may have stored a new pair since the button
				// handler read it.
				accessToken = Preferences.getPreference(
						getApplicationContext(), "token");
				accessTokenSecret = Preferences.getPreference(
						getApplicationContext(), "tokenSecret");
				if (NetworkUtils.isNetworkAvailable(TwitterMainActivity.this)) {
					ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(CONSUMER_KEY);
					builder.setOAuthConsumerSecret(CONSUMER_SECRET);
					builder.setOAuthAccessToken(accessToken);
					builder.setOAuthAccessTokenSecret(accessTokenSecret);
					Configuration conf = builder.build();
					Twitter t = new TwitterFactory(conf).getInstance();
					try {
						StatusUpdate mStatusUpdate = new StatusUpdate(params[0]);
						// An image at this fixed path on external storage, if present, is attached
						// to each tweet; without it the tweet is text only.
						File mFile = new File(Environment.getExternalStorageDirectory()+"/.BabyCarSafe/app_icon.png");
						if (mFile.exists()) {
							mStatusUpdate.setMedia(mFile);
						}
						t.updateStatus(mStatusUpdate);
						message = success;
					} catch (TwitterException e) {
						e.printStackTrace();
						// The exception's own message becomes the alert text, so the user sees
						// Twitter's error.
						message = e.getMessage();
					}
				} else {
					message = getResources().getString(
							R.string.no_internet_access);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception, such as one from resources or file access, yields this
				// fixed text.
				message = "Error connecting to server.";
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			EditText status = (EditText) findViewById(R.id.editTextTweet);
			// The field is emptied whatever the result, so after a failure the tweet must be typed
			// again.
			status.setText("");
			// Alert to show whether the tweet was posted
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					TwitterMainActivity.this);
			alertDialogBuilder.setTitle(R.string.app_name);
			alertDialogBuilder.setMessage(result);
			// Not cancelable, so OK is the only way out, and OK always leaves this screen.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder
					.setIcon(R.drawable.ic_launcher);
			alertDialogBuilder.setPositiveButton(getResources()
					.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							Activity act = TwitterMainActivity.this;
							if (act != null) {
								// The extra must be present and true; when it is missing or false
								// the activity just finishes, returning to whatever started it.
								if (getIntent().getExtras() != null && getIntent().getExtras().get("isFromSettings") != null && getIntent().getExtras().getBoolean("isFromSettings")) {
									Intent intent = new Intent(TwitterMainActivity.this, MoreSettingActivity.class);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										// CLEAR_TASK exists only from API 11; together with
										// NEW_TASK it starts settings in a fresh task, while older
										// versions rely on CLEAR_TOP alone.
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									}
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									act.finish();
								} else {
									act.finish();
								}
							}
						}
					});
			alertDialogBuilder.create();
			alertDialogBuilder.show();
		}
	}
	
	
	/* Method to Tweet the text fields data*/
	public void tweet(View view) {
		// Posts straight away, without the blank-text and stored-token checks that the send button
		// in onClick makes.
		EditText status = (EditText) findViewById(R.id.editTextTweet);
		new PostStatusTask().execute(status.getText().toString());
	}

	/* Logs out of Twitter by clearing the stored tokens */
	public void logout(View view) {
		// Empty strings for both keys are exactly what onCreate and onClick test for, so the next
		// send starts authorization.
		Preferences.setPreference(getApplicationContext(), "token", "");
		Preferences.setPreference(getBaseContext(), "tokenSecret", "");
		if (getIntent().getExtras() != null && getIntent().getExtras().get("isFromSettings") != null && getIntent().getExtras().getBoolean("isFromSettings")) {
			Intent intent = new Intent(TwitterMainActivity.this, MoreSettingActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.left_Btn:
			// Uses the same isFromSettings rule as the alert's OK button: go back to settings in a
			// cleared task, or else just finish.
			if (getIntent().getExtras() != null && getIntent().getExtras().get("isFromSettings") != null && getIntent().getExtras().getBoolean("isFromSettings")) {
				Intent intent = new Intent(TwitterMainActivity.this, MoreSettingActivity.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.right_Btn:
			EditText status = (EditText) findViewById(R.id.editTextTweet);
			// Empty text shows the blank-field error instead of sending; a single space is already
			// cleared by the watcher set up in onCreate.
			if (status.getText().toString().compareTo("") != 0) {
			// Disabled and re-enabled 1000 ms later by the handler below, so taps within a second
			// start no extra tasks.
			view.setEnabled(false);
			accessToken = Preferences.getPreference(getApplicationContext(),
					"token");
			accessTokenSecret = Preferences.getPreference(getApplicationContext(),
					"tokenSecret");
			Toasty mToasty = new Toasty(TwitterMainActivity.this);
			if (NetworkUtils.isNetworkAvailable(TwitterMainActivity.this)) {
				// With no stored pair this tap only starts authorization; the text stays in the
				// field and is posted by the next tap after sign-in.
				if ((accessToken.compareTo("") == 0 && accessTokenSecret
						.compareTo("") == 0)) {
					new OAuthAuthorizeTask().execute();
				} else {
					new PostStatusTask().execute(status.getText().toString());
				}
			} else {
				mToasty.showToast(getResources().getString(
						R.string.no_internet_access));
			}
			// Posted even when offline, so the button always comes back after a second.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					view.setEnabled(true);
				}
			}, 1000);
			} else {
				status.setError(getResources().getString(R.string.blank_field_msg));
			}
			break;
		default:
			break;
		}
	}
}
