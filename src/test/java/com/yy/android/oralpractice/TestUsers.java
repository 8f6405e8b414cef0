package com.yy.android.oralpractice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;

import org.robolectric.RuntimeEnvironment;

/** Test helper: signs a phone in through the sign-in stand-in and stores it as the app does after login. */
public final class TestUsers {

	public static long signIn(String phone) {
		long uid = signUp(phone);
		OralApp app = (OralApp) RuntimeEnvironment.getApplication();
		UserPrefs.setYyuid(app, uid);
		UserPrefs.setPhone(app, phone);
		app.setUserId(uid);
		return uid;
	}

	/** Logs the phone in with the sign-in stand-in and returns the uid it issued, storing nothing. */
	public static long signUp(String phone) {
		final long[] uid = {0};
		OnResultListener listener = new OnResultListener() {
			@Override
			public void onResult(IUdbResult result) {
				if (result instanceof SMS2LoginResAck) {
					uid[0] = ((SMS2LoginResAck) result).yyuid;
				}
			}

			@Override
			public void onFail(String reason) {
			}
		};
		OpenUdbSdk.INSTANCE.sendSMS4Login(phone, null, listener);
		OpenUdbSdk.INSTANCE.loginWithSms(phone, OpenUdbSdk.lastCodeFor(phone), null, null, null, listener);
		shadowOf(Looper.getMainLooper()).idle();
		return uid[0];
	}

	private TestUsers() {
	}
}
