/*
 * Tests the profile form shown after a first login: the nickname and exam-date checks in order,
 * the date picker, the offline check, and a submit that stores the profile and opens the listening
 * test. The second test calls LoginInfoSubmitTask's result callback directly to show that refused
 * or empty answers keep the form open and leave the prefs unchanged.
 */
package com.yy.android.oralpractice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.protocol.entity.LoginInfoResponse;
import com.yy.android.oralpractice.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void profileFormChecksTheNickAndDateThenSubmits() throws Exception {
		BackendServer backend = BackendServer.start();
		UserPrefs.setYyuid(context, 930801);
		UserPrefs.setPhone(context, "14500000801");
		LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
		EditText nick = (EditText) info.findViewById(R.id.edittext_nickname);
		// The checks run in order, each with its own toast: an empty nickname first, then one that
		// is only whitespace, then a missing exam date.
		info.findViewById(R.id.btn_finish).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		nick.setText("   ");
		info.findViewById(R.id.btn_finish).performClick();
		assertEquals("请正确填写昵称", ShadowToast.getTextOfLatestToast());
		// Leading and trailing spaces are accepted, and the stored nick is the trimmed name.
		nick.setText(" Amy ");
		info.findViewById(R.id.btn_finish).performClick();
		assertEquals("请选择考试时间", ShadowToast.getTextOfLatestToast());

		info.testTimeInput.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 5 is June and the field shows 06.
		picker.updateDate(2026, 5, 20);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026年06月20日", info.testTimeInput.getText().toString());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the submit stops at the network toast, and the backend gets no
		// nick.
		shadowOf(cm).setActiveNetworkInfo(null);
		info.findViewById(R.id.btn_finish).performClick();
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(backend.user(930801).nick);

		// The saved network info is put back before trying again.
		shadowOf(cm).setActiveNetworkInfo(online);
		info.findViewById(R.id.btn_finish).performClick();
		assertEquals(ListenTestActivity.class.getName(),
				LoginActivityTest.awaitStarted(info).getComponent().getClassName());
		assertTrue(info.isFinishing());
		assertEquals("Amy", backend.user(930801).nick);
		assertEquals("2026年06月20日", backend.user(930801).testTime);
		assertTrue(UserPrefs.isLoginInfoUploaded(context));
		assertEquals("Amy", UserPrefs.getNickName(context));
	}

	@Test
	public void refusedOrUnansweredSubmitKeepsTheForm() {
		LoginInfoActivity info = Robolectric.buildActivity(LoginInfoActivity.class).setup().get();
		info.nickname = "Amy";
		// The blocking dialog is shown first so that the callback's dismissal of it can be
		// checked.
		info.showBlockingWaiting();
		LoginInfoSubmitTask task = new LoginInfoSubmitTask(info);
		info.loginInfo = new LoginInfoResponse();
		info.loginInfo.code = -1;
		// Result 1 with code -1 counts as refused, which gives the failure toast and dismisses the
		// dialog.
		task.onSubmitResult(1);
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		info.showBlockingWaiting();
		info.loginInfo = null;
		// -1 with no response is a failure as well and shows a second toast.
		task.onSubmitResult(-1);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(info).getNextStartedActivity());
		assertFalse(info.isFinishing());
		assertFalse(UserPrefs.isLoginInfoUploaded(context));
		// Neither failure writes the profile, so the nick stays an empty string.
		assertEquals("", UserPrefs.getNickName(context));
	}
}
