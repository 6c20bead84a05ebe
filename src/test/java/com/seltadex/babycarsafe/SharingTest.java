/*
 * Exercises the share flows under Robolectric: a Twitter sign-in and post against a local HTTP
 * server run as a separate Java process, and Facebook and Google+ shares that pass the share text
 * to the matching app package. Helpers register fake installed packages on the shadow package
 * manager, poll for background-thread work while draining the main looper, and read either a
 * redirect target or a response body over plain HTTP. The Twitter test must see the server
 * accepting connections before any activity starts, and it destroys the process in a finally block
 * whatever the outcome.
 */
package com.seltadex.babycarsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.seltadex.babycarsafe.facebook.HelloFacebookSampleActivity;
import com.seltadex.babycarsafe.googleplus.GooglePlusErrorDialogFragment;
import com.seltadex.babycarsafe.googleplus.ShareActivity;
import com.seltadex.babycarsafe.preferences.Preferences;
import com.seltadex.babycarsafe.twitter.TwitterMainActivity;
import com.seltadex.babycarsafe.twitter.TwitterWebviewActivity;
import com.seltadex.babycarsafe.ui.MainShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Sharing on Twitter (against the stand-in server), Facebook and Google+. */
public class SharingTest extends AppTestCase {
	/**
	 * Port the server process is told to listen on; the test probes it and queries it, so it must
	 * be free on the host.
	 */
	private static final int TWITTER_PORT = 18089;

	/**
	 * Registers a minimal PackageInfo that sets only the package name, so the app's checks for an
	 * installed app find pkg.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Waits, with the main looper running, for work on the app's background threads. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms, and waited counts only sleep time, so the timeout comes after 401
		// sleeps, when waited reaches 20050, plus any time spent in done and in idling.
		for (int waited = 0; !done.getAsBoolean(); waited += 50) {
			if (waited > 20000) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			// Running the main looper delivers what background threads posted back to it, so done
			// can see their results.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Consumes the next started activity and checks that it is an ACTION_SEND aimed at exactly pkg
	 * and carrying the share_text string.
	 */
	private void assertShared(String pkg) {
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(pkg, share.getPackage());
		assertEquals(app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * With follow false, no body is read and the Location header of the first response is
	 * returned, which exposes a redirect target; with follow true, the final body is returned,
	 * decoded as UTF-8.
	 */
	private static String get(String url, boolean follow) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(follow);
		if (!follow) {
			return connection.getHeaderField("Location");
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void twitterSignsInAndPostsTheTypedText() throws Exception {
		// Launches the server source file with the running JVM's own java binary. Its output is
		// discarded so that a full output pipe cannot block it.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/twitter/TwitterStubServer.java", String.valueOf(TWITTER_PORT)).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Waits until a TCP connect to the port succeeds, meaning the server is listening; the
			// sign-in flow below sends requests to it.
			await(() -> {
				try (Socket socket = new Socket("127.0.0.1", TWITTER_PORT)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
			MainShareActivity share = start(MainShareActivity.class, new Intent(app, MainShareActivity.class));
			share.findViewById(R.id.twitterBtn).performClick();
			TwitterMainActivity twitter = follow(TwitterMainActivity.class);

			ShadowActivity shadow = shadowOf(twitter);
			Intent[] signIn = new Intent[1];
			// The sign-in activity is started from background work, so this polls for the intent,
			// and the one-element array lets the lambda keep it.
			await(() -> (signIn[0] = shadow.getNextStartedActivity()) != null);
			String page = signIn[0].getStringExtra("URL");
			TwitterWebviewActivity web = start(TwitterWebviewActivity.class, signIn[0]);
			WebView view = web.findViewById(R.id.webview);
			assertEquals(page, shadowOf(view).getLastLoadedUrl());
			// Reading the redirect without following it gives the callback URL that the page would
			// send the WebView to.
			String callback = get(page, false); // the user signs in on the page; it redirects
			// The WebView client must claim the callback URL and set RESULT_OK; that result is
			// then handed back to the Twitter activity by hand.
			assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
			assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
			shadow.receiveResult(signIn[0], Activity.RESULT_OK, shadowOf(web).getResultIntent());
			// The token is stored by background work after the result arrives, and the posting
			// steps below run only after it is non-empty.
			await(() -> !Preferences.getPreference(app, "token").isEmpty());

			EditText tweet = twitter.findViewById(R.id.editTextTweet);
			twitter.findViewById(R.id.right_Btn).performClick();
			// An empty tweet is refused with an error on the field.
			assertEquals(twitter.getString(R.string.blank_field_msg), tweet.getError().toString());
			tweet.setText("The kids are in the car");
			idle(1000);
			twitter.findViewById(R.id.right_Btn).performClick();
			String loading = twitter.getString(R.string.loading_title);
			// The dialog first shows the loading message, so waiting for a different message
			// catches the dialog that reports the result.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& !loading.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			assertEquals(twitter.getString(R.string.successfully_posted_post),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// The server's statuses endpoint echoes the text it received, which proves the post
			// reached it.
			assertEquals("The kids are in the car", get("http://127.0.0.1:" + TWITTER_PORT + "/stub/statuses", true));

			twitter.findViewById(R.id.logoutButton).performClick();
			// Logging out stores the token as an empty string.
			assertEquals("", Preferences.getPreference(app, "token"));
		} finally {
			// Destroyed in finally so that a failed assertion does not leave the process holding
			// the port.
			server.destroy();
		}
	}

	@Test
	public void facebookGetsTheShareTextOnlyWhenItsAppIsInstalled() {
		// Without the Facebook package, starting the activity shows the missing-app toast and
		// starts nothing.
		start(HelloFacebookSampleActivity.class, new Intent(app, HelloFacebookSampleActivity.class));
		assertEquals(app.getString(R.string.share_app_missing, "Facebook"), ShadowToast.getTextOfLatestToast());
		assertNull(nextStartedActivity());

		install(HelloFacebookSampleActivity.FACEBOOK_PACKAGE);
		MainShareActivity share = start(MainShareActivity.class, new Intent(app, MainShareActivity.class));
		share.findViewById(R.id.facebookBtn).performClick();
		// Once the package is installed, the activity forwards the share and finishes itself.
		assertTrue(follow(HelloFacebookSampleActivity.class).isFinishing());
		assertShared(HelloFacebookSampleActivity.FACEBOOK_PACKAGE);
	}

	@Test
	public void googlePlusNeedsPlayServicesAndItsApp() {
		ShareActivity missing = start(ShareActivity.class, new Intent(app, ShareActivity.class));
		// With no Play Services package, the activity shows the error dialog fragment tagged
		// "error".
		assertTrue(missing.getSupportFragmentManager().findFragmentByTag("error") instanceof GooglePlusErrorDialogFragment);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Play Services is present but the Google+ app is not, so the missing-app toast is shown
		// instead.
		install("com.google.android.gms");
		start(ShareActivity.class, new Intent(app, ShareActivity.class));
		assertEquals(app.getString(R.string.share_app_missing, "Google+"), ShadowToast.getTextOfLatestToast());

		install(ShareActivity.GOOGLE_PLUS_PACKAGE);
		MainShareActivity share = start(MainShareActivity.class, new Intent(app, MainShareActivity.class));
		share.findViewById(R.id.googlePlusBtn).performClick();
		follow(ShareActivity.class);
		assertShared(ShareActivity.GOOGLE_PLUS_PACKAGE);
	}
}
