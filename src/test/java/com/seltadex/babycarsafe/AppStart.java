/*
 * The main method runs the single boot method through JUnitCore, so Robolectric sets up the app
 * exactly as it does under its test runner. The process exit code then tells whether boot threw: 0
 * if it ran cleanly, 1 otherwise.
 */
package com.seltadex.babycarsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: boots the app under Robolectric as a device does. It resolves the launcher intent
 * from the manifest, starts that activity, lets the splash finish, and for each screen it reaches
 * prints the activity's name and saves a screenshot under target/. Not a test: it asserts nothing.
 * Run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(AppStart.class, "boot"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void boot() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		while (next != null) {
			// The launcher intent names its component class. The loop loads that class by name,
			// and asSubclass throws ClassCastException if it isn't an Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible, so the window has a
			// laid-out decor view to draw.
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			System.out.println(type.getSimpleName());
			screenshot(activity, new File("target", type.getSimpleName() + ".png"));
			// Cleared first, so the loop ends unless the screen starts another activity during the
			// wait below.
			next = null;
			// The splash moves on by itself after about a second.
			for (int waited = 0; next == null && waited < 5000; waited += 100) {
				// Polls every 100 ms for up to 5 s. Each round sleeps in real time and idles the
				// main looper, so delayed work that was posted gets to run; the first activity
				// started becomes the next screen.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void screenshot(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Draws the decor view into an ARGB_8888 bitmap of its laid-out size. NATIVE graphics mode
		// makes the drawing real rather than blank.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
