/*
 * A single Robolectric test launches SplashActivity and then MainActivity for a signed-in
 * returning user, and checks the strings that HiidoSDK.events() collects. That list is shared
 * across tests, so the test keeps only the entries added after the count recorded before launch,
 * and drops custom events carrying another uid. It then checks six events in order by prefix, and
 * two of them also by the uid and phone in their JSON content.
 */
package com.yy.android.oralpractice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.ui.activity.MainActivity;
import com.yy.android.oralpractice.ui.activity.SplashActivity;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/**
	 * A returning user's launch reports the splash resume, the shortcut login and, on the main
	 * screen, its resume, the scratch-card prize and the pauses, each with the signed-in uid.
	 */
	@Test
	public void screensLoginAndPrizeReachAnalytics() throws Exception {
		BackendServer backend = BackendServer.start();
		String phone = "13900001701";
		long uid = TestUsers.signIn(phone);
		android.content.Context app = RuntimeEnvironment.getApplication();
		// These flags put the account in the returning, already-uploaded state that this launch
		// and its exact event count are checked from.
		UserPrefs.setFirstOpen(app, false);
		UserPrefs.setLoginInfoUploaded(app, true);
		UserPrefs.setScoreUploaded(app, true);
		backend.seedPrize(uid, 11);
		// Events recorded before this point belong to earlier tests and are cut off by subList
		// below.
		int from = HiidoSDK.events().size();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		// Advancing the main looper by one second lets the splash screen's queued work run and
		// start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Pausing the splash screen before building MainActivity keeps the splash pause event
		// ahead of the main resume event in the list.
		splash.pause();
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		String prize = "custom uid=" + uid + " act=actGrabNo";
		// This polls for the prize event for about ten seconds. A timeout does not fail here; the
		// assertions below fail instead.
		for (int i = 0; i < 500 && !String.join("\n", HiidoSDK.events()).contains(prize); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		main.pause();

		List<String> events = new ArrayList<String>(HiidoSDK.events().subList(from, HiidoSDK.events().size()));
		events.removeIf(e -> e.startsWith("custom") && !e.startsWith("custom uid=" + uid + " ")); // late tasks of other tests
		String splashPage = " page=" + SplashActivity.class.getName(), mainPage = " page=" + MainActivity.class.getName();
		// Each entry is compared by prefix only, because the JSON content that follows differs
		// from run to run.
		String[] starts = {"resume uid=" + uid + splashPage, "custom uid=" + uid + " act=actLogin content={",
				"pause" + splashPage, "resume uid=" + uid + mainPage, prize + " content={", "pause" + mainPage};
		for (int i = 0; i < starts.length; i++) {
			assertTrue(events.toString(), events.get(i).startsWith(starts[i]));
		}
		assertTrue(events.get(1), events.get(1).contains("\"uid\":" + uid) && events.get(1).contains("\"phone\":\"" + phone + "\""));
		assertTrue(events.get(4), events.get(4).contains("\"type\":2") && events.get(4).contains("\"phone\":\"" + phone + "\""));
		// Exactly six events must remain, so any extra event fails the test.
		assertEquals(6, events.size());
	}
}
