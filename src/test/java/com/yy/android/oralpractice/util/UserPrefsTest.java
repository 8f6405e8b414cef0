/*
 * A Robolectric test fills every account field in UserPrefs, along with the first-open flag and
 * the test time, then calls clear. The account getters must return their defaults (0, null, false,
 * empty string), while first-open and the test time survive.
 */
package com.yy.android.oralpractice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsTest {

	@Test
	public void clearKeepsFirstOpenAndTestTimeAndResetsTheAccount() {
		Context context = RuntimeEnvironment.getApplication();
		UserPrefs.setYyuid(context, 930901);
		UserPrefs.setPhone(context, "14500000901");
		UserPrefs.setLoginInfoUploaded(context, true);
		UserPrefs.setScoreUploaded(context, true);
		UserPrefs.setNickName(context, "Amy");
		UserPrefs.setFirstOpen(context, false);
		UserPrefs.setTestTime(context, "2026年06月20日");
		UserPrefs.clear(context);
		assertEquals(0, UserPrefs.getYyuid(context));
		assertNull(UserPrefs.getPhone(context));
		assertFalse(UserPrefs.isLoginInfoUploaded(context));
		assertFalse(UserPrefs.isScoreUploaded(context));
		// The cleared nick name reads as an empty string, while the cleared phone reads as null.
		assertEquals("", UserPrefs.getNickName(context));
		assertFalse(UserPrefs.isFirstOpen(context));
		// This read goes straight to the default shared preferences, which shows that the test
		// time is stored there under the key "test_time".
		assertEquals("2026年06月20日", PreferenceManager.getDefaultSharedPreferences(context).getString("test_time", null));
	}
}
