package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.protocol.entity.GrabInfoResponse;
import com.yy.android.oralpractice.ui.widget.GrabNoView;
import com.yy.hiidostatis.api.HiidoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GrabInfoTaskTest {

	/** AsyncTasks (GrabInfoTask, ConfigTask, ...) wait here until the test runs them. */
	private final List<Runnable> background = new ArrayList<>();

	private void runBackground() {
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
	}

	private MainActivity launch(String phone) {
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				MainActivity.createIntent(RuntimeEnvironment.getApplication(), phone)).setup().get();
		runBackground();
		// The answer is applied one main-looper task at a time, so ScratchCheckHandler's first check is still queued.
		for (int i = 0; i < 100 && activity.loaded; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(activity.loaded);
		return activity;
	}

	/**
	 * A finger stroke across the card, then the mask as the stroke leaves it: the canvas can't erase
	 * in Robolectric's default graphics mode, so the mask's own pixels are set: grey, the first
	 * {@code erased} of them (row by row) transparent.
	 */
	static void scratch(GrabNoView card, int erased) {
		long now = SystemClock.uptimeMillis();
		assertTrue(card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 40, 0)));
		assertTrue(card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 40, 0)));
		assertTrue(card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 40, 0)));
		Bitmap mask = ReflectionHelpers.getField(card, "maskBitmap");
		int[] pixels = new int[mask.getWidth() * mask.getHeight()];
		Arrays.fill(pixels, erased, pixels.length, 0xffc0c0c0);
		mask.setPixels(pixels, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
	}

	/** The fewest erased pixels that make the truncated share exceed 35%. */
	static int over35(GrabNoView card) {
		Bitmap mask = ReflectionHelpers.getField(card, "maskBitmap");
		return (mask.getWidth() * mask.getHeight() * 36 + 99) / 100;
	}

	private static int prizeReports(long uid, int type) {
		int n = 0;
		for (String event : HiidoSDK.events()) {
			if (event.startsWith("custom uid=" + uid + " act=actGrabNo") && event.contains("\"type\":" + type)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void prizeOpensTheScratchCardWhichRevealsPast35Percent() throws Exception {
		BackendServer.start();
		long uid = TestUsers.signIn("13800138801");
		BackendServer.start().seedPrize(uid, 11);
		MainActivity activity = launch("13800138801");
		scratch(activity.grabNoView, 0);
		runBackground(); // ConfigTask
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.scratchDialog.isShowing());
		assertEquals(1, prizeReports(uid, 2));
		assertTrue(activity.validText.getText().toString().startsWith("有效期30天"));

		// A scratch of just 35% reveals nothing yet; ScratchCheckHandler keeps checking.
		scratch(activity.grabNoView, over35(activity.grabNoView) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, activity.validText.getVisibility());
		assertEquals(View.GONE, activity.orderButton.getVisibility());
		// Past 35% shows the validity text and the order button.
		scratch(activity.grabNoView, over35(activity.grabNoView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, activity.validText.getVisibility());
		assertEquals(View.VISIBLE, activity.orderButton.getVisibility());
		activity.orderButton.performClick();
		assertFalse(activity.scratchDialog.isShowing());
	}

	private static GrabInfoResponse grab(int code, int prize) {
		GrabInfoResponse response = new GrabInfoResponse();
		response.code = code;
		if (prize > 0) {
			response.grabUser = new GrabInfoResponse.GrabUser();
			response.grabUser.tname = prize;
		}
		return response;
	}

	@Test
	public void codesSwitchTheCardsOnlyWhenTheyChange() throws Exception {
		BackendServer.start();
		long uid = TestUsers.signIn("13800138802");
		// No prize seeded: the backend answers -4, the sorry card.
		MainActivity activity = launch("13800138802");
		assertTrue(activity.sorryDialog.isShowing());
		assertEquals(-4, activity.scratchMode);
		GrabInfoTask task = new GrabInfoTask(activity);
		// No answer: the toast, nothing else changes.
		task.applyGrabInfo(null);
		assertEquals("网络不稳定，麻烦请重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(-4, activity.scratchMode);
		assertTrue(activity.sorryDialog.isShowing());
		// Another prize opens the card without the order button and is not reported.
		task.applyGrabInfo(grab(0, 5));
		assertFalse(activity.sorryDialog.isShowing());
		assertTrue(activity.scratchDialog.isShowing());
		assertNull(activity.orderButton);
		assertEquals(0, prizeReports(uid, 0) + prizeReports(uid, 1) + prizeReports(uid, 2));
		// -2 keeps the card open; -4 swaps it for the sorry card, which back closes.
		task.applyGrabInfo(grab(-2, 0));
		assertTrue(activity.scratchDialog.isShowing());
		task.applyGrabInfo(grab(-4, 0));
		assertFalse(activity.scratchDialog.isShowing());
		assertTrue(activity.sorryDialog.isShowing());
		activity.sorryDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.sorryDialog.isShowing());
		// The same code again is nothing new.
		task.applyGrabInfo(grab(-4, 0));
		assertFalse(activity.sorryDialog.isShowing());
		assertFalse(activity.loaded);
		// Prize 1 is reported as type 1.
		task.applyGrabInfo(grab(0, 1));
		assertTrue(activity.scratchDialog.isShowing());
		assertEquals(1, prizeReports(uid, 1));
	}

	@Test
	public void cardCountsAsScratchedPast35Percent() {
		GrabNoView card = new GrabNoView(RuntimeEnvironment.getApplication());
		card.setImageResource(com.yy.android.oralpractice.R.drawable.scrash_area);
		scratch(card, 0);
		assertFalse(card.hasBeenScratched());
		scratch(card, over35(card) - 1); // 35.9x% truncates to 35
		assertFalse(card.hasBeenScratched());
		scratch(card, over35(card));
		assertTrue(card.hasBeenScratched());
		GrabNoView released = new GrabNoView(RuntimeEnvironment.getApplication());
		released.releaseBitmap();
		assertTrue(released.hasBeenScratched());
	}

	@Test
	public void slowStrokeIsRecorded() {
		GrabNoView card = new GrabNoView(RuntimeEnvironment.getApplication());
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 40, 0));
		// 2 px per move: the moves add up to a 40 px stroke.
		for (int x = 62; x <= 100; x += 2) {
			card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 40, 0));
		}
		RectF stroke = new RectF();
		ReflectionHelpers.<Path>getField(card, "scratchPath").computeBounds(stroke, true);
		assertEquals(40f, stroke.width(), 0f);
	}
}
