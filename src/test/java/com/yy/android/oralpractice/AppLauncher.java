/*
 * Launches the app once, the way a user's tap does. It starts BackendServer and PushServer, then
 * resolves the launcher activity from the package manager's launch intent and builds it through
 * its full lifecycle with that intent. The main looper is then run for two seconds of clock time
 * so delayed work gets its turn. It prints the application class, the screen reached, any activity
 * that screen started, and the visible view tree.
 */
package com.yy.android.oralpractice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;
import stubs.push.PushServer;

/**
 * The start command (README): starts the stand-in servers, launches the manifest's launcher the way
 * a user's tap does and prints the screen it reached. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		BackendServer.start();
		PushServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// Null when nothing was started. The next activity is only recorded, not built.
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		System.out.println("Screen: " + activity.getClass().getSimpleName()
				+ (next == null ? "" : " -> " + next.getComponent().getShortClassName()));
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * A view that is not VISIBLE is skipped with its whole subtree. Only views with an id or text
	 * are printed, each level indented two more spaces.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only positive ids are looked up, so views without an id print an empty name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
