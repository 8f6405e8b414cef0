/*
 * Tests the phone-and-SMS login screen: the code button's checks and its 60 s countdown, the login
 * button's code checks, and the routing after a successful SMS login. Results from the sign-in SDK
 * are passed straight to SmsLoginResultListener, and the background tasks' onPostExecute methods
 * are called directly with null or unexpected answers, so that failure handling can be checked
 * without waiting on real calls. Routing depends on flags stored in UserPrefs and, when the phone
 * differs from the stored one, on the backend's nick and teacher data for the uid.
 */
package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.SMS2LoginResAck;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Runs the main looper until the screen starts another one (the tasks work on background threads). */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		// The loop sleeps before it idles so that background tasks can post their results first.
		// After about 1000 rounds it gives up and returns null.
		for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String toast(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	@Test
	public void codeRequestChecksTheNumberThenSendsAndCountsDown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText mobile = (EditText) login.findViewById(R.id.mobile_number);
		Button code = login.codeButton;
		// The code button stays disabled while the number field is empty.
		assertFalse(code.isEnabled());
		mobile.setText("1380000");
		assertTrue(code.isEnabled());
		// Seven digits are enough to enable the button, but the click is refused with the
		// invalid-number toast and no code is sent.
		code.performClick();
		assertEquals(toast(R.string.phone_number_invalid), ShadowToast.getTextOfLatestToast());
		assertNull(OpenUdbSdk.lastCodeFor("1380000"));
		mobile.setText("");
		assertFalse(code.isEnabled());

		mobile.setText("14500000301");
		code.performClick();
		// A valid 11-digit number gets a six-digit code, the button locks, and focus moves to the
		// code field.
		assertTrue(OpenUdbSdk.lastCodeFor("14500000301").matches("\\d{6}"));
		assertFalse(code.isEnabled());
		assertTrue(login.smsCodeInput.isFocused());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The label counts down once a second from 60, so it reads 59s after one second.
		assertEquals("59s", code.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		// After 60 s in total the button is enabled again with its first label.
		assertTrue(code.isEnabled());
		assertEquals(toast(R.string.get_sms_code), code.getText().toString());
		// The keyboard opens (the window resizes for it): the login panel moves up and the phone field stays in the window.
		login.findViewById(android.R.id.content).setPadding(0, 0, 0, 250);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] at = new int[2];
		mobile.getLocationInWindow(at);
		// After a second of idling the panel has risen by 70 px, and the phone field's top is
		// still at y ≥ 0 in the window.
		assertEquals(-70f, login.findViewById(R.id.login_panel).getTranslationY(), 0.5f);
		assertTrue("phone field at y " + at[1], at[1] >= 0);
	}

	@Test
	public void smsLoginChecksTheCodeThenSignsInANewPhone() throws Exception {
		BackendServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile_number)).setText("14500000401");
		login.codeButton.performClick();
		String sent = OpenUdbSdk.lastCodeFor("14500000401");
		// The login button waits until a code is typed.
		assertFalse(login.loginButton.isEnabled());
		login.smsCodeInput.setText("12345");
		assertTrue(login.loginButton.isEnabled());
		login.loginButton.performClick();
		// A five-character code is refused with the invalid-code toast.
		assertEquals(toast(R.string.sms_code_invalid), ShadowToast.getTextOfLatestToast());

		// Chooses a six-digit code that is sure to differ from the one sent.
		login.smsCodeInput.setText(sent.equals("000000") ? "111111" : "000000");
		login.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The wrong code fails the login and leaves the stored uid at 0.
		assertEquals(toast(R.string.login_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserPrefs.getYyuid(context));

		// The right code signs the phone in; the backend knows no nick for it yet: the profile form.
		login.smsCodeInput.setText(sent);
		login.loginButton.performClick();
		// With the right code the backend has no nick for the user, so the profile form opens.
		assertEquals(LoginInfoActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
		assertEquals(toast(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertTrue(UserPrefs.getYyuid(context) > 0);
		assertEquals("14500000401", UserPrefs.getPhone(context));
	}

	@Test
	public void samePhoneRoutesAtOnceByTheStoredFlags() {
		UserPrefs.setPhone(context, "14500000501");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login phone matches the stored one, so the stored flags alone pick the next screen
		// and it starts synchronously, with no wait.
		login.phoneNumber = "14500000501";
		SmsLoginResultListener listener = new SmsLoginResultListener(login);
		String[] routes = {LoginInfoActivity.class.getName(), ListenTestActivity.class.getName(),
				MainActivity.class.getName()};
		for (int i = 0; i < routes.length; i++) {
			UserPrefs.setLoginInfoUploaded(context, i >= 1);
			UserPrefs.setScoreUploaded(context, i == 2);
			// Each round uses uid 700 + i and 16 bytes of data. Round 0 has no profile uploaded
			// and goes to the profile form, round 1 has a profile but no score and goes to the
			// listening test, and round 2 has both and goes to the main screen.
			listener.onResult(new SMS2LoginResAck(0, "success", 700 + i, new byte[16]));
			assertEquals(routes[i], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			assertEquals(700 + i, UserPrefs.getYyuid(context));
			assertEquals(toast(R.string.login_success), ShadowToast.getTextOfLatestToast());
		}
		// A success code without login data is a failure.
		listener.onResult(new SMS2LoginResAck(0, "success", 710, null));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(toast(R.string.login_failure), ShadowToast.getTextOfLatestToast());
		// The failed result leaves the uid from the last success, 702.
		assertEquals(702, UserPrefs.getYyuid(context));
	}

	@Test
	public void newPhoneWithANickGoesByTheTeacherCheck() throws Exception {
		BackendServer backend = BackendServer.start();
		String[] routes = {MainActivity.class.getName(), ListenTestActivity.class.getName()};
		for (int i = 0; i < routes.length; i++) {
			long uid = 930601 + i;
			backend.user(uid).nick = "Bob" + i;
			// Only the first user has a teacher. That case opens the main screen and marks the
			// score uploaded, while the user without a teacher goes to the listening test.
			backend.user(uid).teacher = i == 0 ? "Alice" : null;
			// The prefs are cleared and a different phone is stored, so the new-phone path asks
			// the backend.
			UserPrefs.clear(context);
			UserPrefs.setPhone(context, "14500000600");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.phoneNumber = "1450000060" + (i + 1);
			new SmsLoginResultListener(login).onResult(new SMS2LoginResAck(0, "success", uid, new byte[16]));
			assertEquals(routes[i], awaitStarted(login).getComponent().getClassName());
			assertTrue(login.isFinishing());
			assertEquals(uid, UserPrefs.getYyuid(context));
			assertEquals(login.phoneNumber, UserPrefs.getPhone(context));
			assertEquals("Bob" + i, UserPrefs.getNickName(context));
			assertTrue(UserPrefs.isLoginInfoUploaded(context));
			assertEquals(i == 0, UserPrefs.isScoreUploaded(context));
			// The backend also records the login phone for the uid.
			assertEquals(backend.user(uid).phone, login.phoneNumber);
		}
	}

	@Test
	public void loginTasksToastAndClearThePrefsWhenNoAnswerComes() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		UserPrefs.setYyuid(context, 930701);
		UserPrefs.setPhone(context, "14500000701");
		// A null answer to the nick lookup shows the failure toast and clears the stored uid and
		// phone.
		new NickInfoTask(login).onPostExecute(null);
		assertEquals(toast(R.string.login_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(0, UserPrefs.getYyuid(context));
		assertNull(UserPrefs.getPhone(context));

		UserPrefs.setYyuid(context, 930701);
		// A null login answer clears the uid too, and its toast is the second one shown.
		new LoginTask(login).onPostExecute(null);
		assertEquals(0, UserPrefs.getYyuid(context));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(login.isFinishing());

		// A teacher check answering neither 0 nor -1 is a failure too: no screen to open, the login screen stays.
		LoginInfoResponse other = new LoginInfoResponse();
		other.code = 3;
		new LoginTask(login).onPostExecute(other);
		assertNull(shadowOf(login).getNextStartedActivity());
		// Every failure so far has shown exactly one toast, three in all.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(toast(R.string.login_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
