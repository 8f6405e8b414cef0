/*
 * Tests the listening-test screen under Robolectric. A clip of known length is registered with the
 * shadow media player, the activity is built, and then both the main looper and the activity's
 * playback looper are pumped so that playback, the score dialog and backend calls can move
 * forward. The main test follows one session from the dialog appearing, through seek-bar taps, a
 * pause and resume, and a touch outside the dialog, to a score submission that opens the main
 * screen. The other tests check that reloading releases the player, how times are formatted, how
 * seeks are scaled, and which answer each score button sends.
 */
package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ListenTestActivityTest {

	/** Idles the main looper (and the given background one) until the condition holds, 10 s at most. */
	static void waitFor(Looper background, Callable<Boolean> condition) throws Exception {
		// Each round idles the background looper before the main one, so anything the background
		// thread posts to the main thread is handled in the same round.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			if (background != null) {
				shadowOf(background).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The condition is checked again after the loop so that a timeout fails with a message
		// instead of returning quietly.
		assertTrue("condition not reached", condition.call());
	}

	private static ListenTestActivity launch(int duration) {
		Context app = RuntimeEnvironment.getApplication();
		// The clip's length must be registered for the raw resource's URI before the activity is
		// built, because the shadow player takes a data source's duration from this table. The
		// second MediaInfo argument, the preparation delay, is zero.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.listen)),
				new ShadowMediaPlayer.MediaInfo(duration, 0));
		return Robolectric.buildActivity(ListenTestActivity.class).setup().get();
	}

	/** Runs the main looper until the clip reaches the position (ms). */
	private static void playUntil(ListenTestActivity activity, int position) {
		// Advances the main clock by the time still left to play, so the shadow player's position,
		// which follows that clock, reaches the target. For example, from 0 with a target of 90500
		// it idles 90.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(position - activity.player.getCurrentPosition()));
	}

	private static void tap(SeekBar bar, float x) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// A down and an up at the same point, 50 ms apart, make a tap at x, centred vertically on
		// the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void playsFollowsSeeksAndSubmitsTheScore() throws Exception {
		BackendServer.start();
		final long uid = TestUsers.signIn("13800138601");
		final ListenTestActivity activity = launch(240000);
		// The activity plays on its own handler thread, so that looper must be idled along with
		// the main one or playback commands never run.
		final Looper playback = activity.playbackHandler.getLooper();
		waitFor(playback, new Callable<Boolean>() {
			public Boolean call() {
				return activity.scoreDialog.isShowing();
			}
		});
		assertSame(activity.scoreDialog, ShadowDialog.getLatestDialog());
		assertTrue(activity.player.isPlaying());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.mediacontroller_progress);
		TextView current = (TextView) activity.findViewById(R.id.time_current);
		TextView total = (TextView) activity.findViewById(R.id.time);

		playUntil(activity, 90500);
		// The bar has 1000 steps, so 90 s of a 240 s clip shows as 90 / 240 × 1000 = 375.
		assertEquals(375, bar.getProgress());
		assertEquals("01:30", current.getText().toString());
		assertEquals("04:00", total.getText().toString());

		// A mis-tap at 3/4 corrected within the second: only the last position (1/2, 02:00) is played.
		tap(bar, bar.getWidth() * 3 / 4f);
		// The bar jumps to 750 at once, before any seek has run.
		assertEquals(750, bar.getProgress());
		tap(bar, bar.getWidth() / 2f);
		assertEquals(500, bar.getProgress());
		// After a second the time reads 500 / 1000 × 240 s = 02:00, not the 03:00 of the first
		// tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("02:00", current.getText().toString());
		// The seek itself runs on the playback looper, so that looper is drained before playing
		// on.
		shadowOf(playback).idle();
		playUntil(activity, 130500);
		assertEquals("02:10", current.getText().toString());
		// 130 s of 240 s is 541.67 steps, and the bar shows 541, so the value is truncated, not
		// rounded.
		assertEquals(541, bar.getProgress());

		// A tap on the thumb pauses the clip, a second one plays it again.
		tap(bar, bar.getWidth() * 541 / 1000f);
		// A tap at 541/1000 of the width lands on the thumb, and it takes effect only once the
		// playback looper has run the command.
		shadowOf(playback).idle();
		assertFalse(activity.player.isPlaying());
		tap(bar, bar.getWidth() * 541 / 1000f);
		shadowOf(playback).idle();
		assertTrue(activity.player.isPlaying());
		// Pausing and resuming leave the position where it was.
		assertEquals(541, bar.getProgress());

		// The chooser is a panel: a tap on the screen outside it reaches the screen below and leaves it showing.
		final boolean[] below = {false};
		activity.findViewById(android.R.id.content).setOnTouchListener((v, e) -> below[0] = true);
		// The point lies 50 px below the dialog's decor view, outside the dialog window.
		float y = activity.scoreDialog.getWindow().getDecorView().getHeight() + 50;
		long now = SystemClock.uptimeMillis();
		ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		assertTrue(below[0]);
		assertTrue(activity.scoreDialog.isShowing());

		// "worse" sends "1"; the stand-in assigns a teacher and the app opens the main screen.
		activity.scoreDialog.findViewById(R.id.worse_btn).performClick();
		// Only the main looper is pumped here, because the playback thread has no part in
		// submitting.
		waitFor(null, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13800138601", next.getStringExtra("key_phone"));
		assertEquals("1", BackendServer.start().user(uid).satisfaction);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.scoreDialog.isShowing());
		// A successful submit also marks the score as uploaded in the prefs and finishes the
		// screen.
		assertTrue(UserPrefs.isScoreUploaded(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadingAgainReleasesTheFormerPlayer() throws Exception {
		final ListenTestActivity activity = launch(240000);
		waitFor(activity.playbackHandler.getLooper(), new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the player wrapper to hold a media player, since that player is
				// created on the playback thread.
				return activity.player != null && activity.player.hasPlayer();
			}
		});
		// The wrapped MediaPlayer is read from its private field so that its shadow state can be
		// checked after the reload.
		MediaPlayer first = ReflectionHelpers.getField(activity.player, "mediaPlayer");
		assertTrue(activity.player.load(activity, R.raw.listen));
		// END is the shadow state after release, so a second load releases the earlier player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void formatsTimesAndScalesSeeksToTheTrack() {
		ListenTestActivity activity = Robolectric.buildActivity(ListenTestActivity.class).setup().get();
		// 3725000 ms is 1 h 2 min 5 s. The hour field appears only when it is non-zero, while
		// minutes and seconds always have two digits.
		assertEquals("1:02:05", activity.formatTime(3725000));
		assertEquals("01:05", activity.formatTime(65000));
		// 59999 ms shows as 00:59, so leftover milliseconds are dropped.
		assertEquals("00:59", activity.formatTime(59999));
		SeekBar bar = (SeekBar) activity.findViewById(R.id.mediacontroller_progress);
		activity.duration = 240000;
		// 250 of 1000 steps on a 240000 ms clip gives 60000 ms, and the bar follows the value.
		activity.seekTo(250, false);
		assertEquals(60000, activity.seekPosition);
		assertEquals(250, bar.getProgress());
		assertTrue(activity.seeking);
		activity.seekTo(1500, false);
		// Values out of range are clamped: 1500 steps gives the clip's end, 240000 ms, and the
		// bar's top, 1000.
		assertEquals(240000, activity.seekPosition);
		assertEquals(1000, bar.getProgress());
		// A drag has already moved the bar, so only the position is set.
		activity.seekTo(-20, true);
		// A value of -20 clamps to position 0.
		assertEquals(0, activity.seekPosition);
		assertEquals(1000, bar.getProgress());
	}

	@Test
	public void scoreChoicesSendTheirAnswersAndARejectedOneToasts() throws Exception {
		BackendServer.start();
		long uid = TestUsers.signIn("13800138602");
		final ListenTestActivity activity = Robolectric.buildActivity(ListenTestActivity.class).setup().get();
		BackendServer.User user = BackendServer.start().user(uid);
		// An answer the backend refuses: the toast asks to retry and the screen stays.
		activity.answer = "3";
		// The answer field is sent unchanged. A refused answer starts no screen and leaves the
		// activity running.
		activity.submitScore();
		waitFor(null, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		int[] buttons = {R.id.better_btn, R.id.equal_btn, R.id.worse_btn};
		String[] answers = {"2", "1", "1"};
		for (int i = 0; i < buttons.length; i++) {
			// Cleared each round so the check below sees this round's answer and not the previous
			// one.
			user.satisfaction = null;
			activity.scoreDialog.findViewById(buttons[i]).performClick();
			// "better" sends "2", while "equal" and "worse" both send "1".
			assertEquals(answers[i], activity.answer);
			waitFor(null, new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(activity).peekNextStartedActivity() != null;
				}
			});
			assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertEquals(answers[i], user.satisfaction);
		}
	}
}
