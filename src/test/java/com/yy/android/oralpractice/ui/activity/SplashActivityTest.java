package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.yy.android.oralpractice.OralApp;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.util.UserPrefs;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Starts the manifest's launcher the way a tap on the app icon does. */
	private SplashActivity launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return (SplashActivity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void firstLaunchShowsFiveGuidePagesAndStartOrSkipOpensLogin() throws Exception {
		SplashActivity splash = launch();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(5, pager.getAdapter().getCount());
		idle(1000);
		assertEquals(View.INVISIBLE, splash.splashImage.getVisibility());

		// Walk the pages: each has its own dot, only the fifth shows "start",
		// and the page left behind has its image shifted by half a width.
		int[] dots = {R.drawable.splash_dot1, R.drawable.splash_dot2, R.drawable.splash_dot3, R.drawable.splash_dot4,
				R.drawable.splash_dot5};
		Map<Integer, View> pages = new HashMap<Integer, View>();
		int shifted = 0;
		for (int i = 0; i < dots.length; i++) {
			pager.setCurrentItem(i, false);
			idle(100);
			for (int c = 0; c < pager.getChildCount(); c++) {
				View page = pager.getChildAt(c);
				ImageView dot = (ImageView) page.findViewById(R.id.splash_dot);
				pages.put(shadowOf(dot.getDrawable()).getCreatedFromResId(), page);
				if (i > 0 && page.getLeft() == pager.getScrollX() - pager.getWidth()) {
					assertEquals(pager.getWidth() / 2, page.findViewById(R.id.splash_pic).getTranslationX(), 0f);
					shifted++;
				}
			}
		}
		assertEquals(4, shifted);
		assertTrue(pager.getWidth() > 0);
		for (int i = 0; i < dots.length; i++) {
			assertEquals(i == 4 ? View.VISIBLE : View.GONE, pages.get(dots[i]).findViewById(R.id.btn_startstudy).getVisibility());
		}

		// "start" saves the flag at once and opens login when its 800 ms tilt ends.
		pages.get(dots[4]).findViewById(R.id.btn_startstudy).performClick();
		assertFalse(UserPrefs.isFirstOpen(context));
		idle(800);
		assertEquals(LoginActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		// "skip" on the first page of a fresh guide saves the flag and opens login at once.
		UserPrefs.setFirstOpen(context, true);
		splash = launch();
		((ViewPager) splash.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.btn_dropsplash).performClick();
		assertEquals(LoginActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		assertFalse(UserPrefs.isFirstOpen(context));
	}

	@Test
	public void returningLaunchSignsInTheStoredUidOrOpensLogin() throws Exception {
		UserPrefs.setFirstOpen(context, false);
		// No stored uid: login after a second, no guide.
		SplashActivity splash = launch();
		assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
		idle(900);
		assertEquals(null, next(splash));
		idle(200);
		assertEquals(LoginActivity.class.getName(), next(splash));

		// A uid the sign-in SDK never issued fails the shortcut login.
		UserPrefs.setYyuid(context, 42);
		splash = launch();
		idle(1100);
		assertEquals(LoginActivity.class.getName(), next(splash));

		// An issued uid whose profile is uploaded but score is not goes on to the listening test.
		long uid = TestUsers.signUp("14500000201");
		UserPrefs.setYyuid(context, uid);
		UserPrefs.setLoginInfoUploaded(context, true);
		splash = launch();
		idle(1100);
		assertEquals(ListenTestActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		assertEquals(uid, ((OralApp) splash.getApplication()).getYyuid());
	}

	@Test
	public void signedInUserIsRoutedByTheTwoUploadedFlags() throws Exception {
		UserPrefs.setFirstOpen(context, false);
		UserPrefs.setPhone(context, "14500000311");
		SplashActivity splash = launch();
		SplashHandler handler = new SplashHandler(splash);
		String[] routes = {LoginInfoActivity.class.getName(), LoginInfoActivity.class.getName(),
				ListenTestActivity.class.getName(), MainActivity.class.getName()};
		for (int i = 0; i < routes.length; i++) {
			UserPrefs.setLoginInfoUploaded(context, i >= 2);
			UserPrefs.setScoreUploaded(context, i % 2 == 1);
			handler.handleMessage(Message.obtain(handler, 2));
			Intent intent = shadowOf(splash).getNextStartedActivity();
			assertEquals(routes[i], intent.getComponent().getClassName());
			if (i == 3) {
				assertEquals("14500000311", intent.getStringExtra("key_phone"));
			}
		}
		assertTrue(splash.isFinishing());
	}
}
