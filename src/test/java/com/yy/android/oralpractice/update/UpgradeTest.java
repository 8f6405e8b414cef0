/*
 * Robolectric tests of the in-app upgrade flow, driven against the BackendServer stub.
 * UpdateChecker.showResult takes an UpgradeRes and either stays quiet, shows a toast, or shows a
 * CommonDialog. That dialog's buttons store an ignore key in the default shared preferences,
 * finish the activity, or start a download shown in a DownloadProgressDialog, which ends by
 * starting an install intent. The download and MainActivity's own check finish later, off the
 * test's flow, so await repeatedly runs the main looper and polls for the result. setUp clears
 * UpgradeTask's static instance so each test starts with no check in progress.
 */
package com.yy.android.oralpractice.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yy.android.educommon.upgrade.UpgradeRes;
import com.yy.android.educommon.widget.CommonDialog;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.TestUsers;
import com.yy.android.oralpractice.ui.activity.MainActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;
import java.util.zip.ZipFile;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * JUnit creates a new test instance for each test method, so start runs before every test, and
	 * setUp then calls reset before any test code runs.
	 */
	private final BackendServer backend = BackendServer.start();

	@Before
	public void setUp() throws Exception {
		backend.reset();
		// The field is reached by reflection because tests cannot set it directly. Passing null as
		// the target of set works only because the field is static.
		Field instance = UpgradeTask.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null); // a check left unfinished by an earlier test would block getInstance
	}

	/** MainActivity's start checks for a newer version; "later" stores the ignore key, "update" downloads and installs. */
	@Test
	public void upgradeFromMainActivity() throws Exception {
		String phone = "13900001201";
		TestUsers.signIn(phone);
		// This publishes 1.1.0 with versionId 2, not forced; as the next assertions show, the
		// dialog title is "v" plus the version string.
		backend.setLatest("1.1.0", 2, false);
		MainActivity main = start(phone);
		// MainActivity runs its check on start and shows the result later, so await polls until a
		// CommonDialog is showing.
		CommonDialog dialog = await(() -> shown(CommonDialog.class));
		assertEquals("v1.1.0", text(dialog, R.id.common_dialog_tv_title));
		// The right button is "later" for a non-forced version: it stores 1 under
		// "ORAL_IGNOE_VERSION_" plus the versionId, here key ..._2.
		dialog.findViewById(R.id.comment_dialog_right_button).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, prefs(main).getInt("ORAL_IGNOE_VERSION_2", 0));
		assertFalse(main.isFinishing());

		// VersionId 3 has no ignore key stored, so its dialog shows again even though versionId 2
		// was ignored.
		backend.setLatest("1.2.0", 3, false);
		main = start(phone);
		dialog = await(() -> shown(CommonDialog.class));
		assertEquals("v1.2.0", text(dialog, R.id.common_dialog_tv_title));
		// The left button is "update": the progress dialog shows at once, and the install intent
		// follows only when the download completes.
		dialog.findViewById(R.id.comment_dialog_left_button).performClick();
		DownloadProgressDialog progress = shown(DownloadProgressDialog.class);
		assertTrue(progress.isShowing());
		// A lambda may capture only an effectively final local, and main is reassigned above, so
		// it is copied here.
		MainActivity activity = main;
		Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("oralpractice1.2.0.apk", apk.getName());
		// The version.txt entry inside the saved APK confirms that the downloaded bytes are the
		// backend's package for 1.2.0, build 3.
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("oralpractice 1.2.0 3\n", IOUtils.toString(zip.getInputStream(zip.getEntry("version.txt")), StandardCharsets.UTF_8));
		}
		// Once the download finishes, the bar reads 100, the text reads "100%", and the dialog is
		// dismissed.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
		assertEquals("100%", text(progress, R.id.progress_text));
		assertFalse(progress.isShowing());
	}

	/** Silent checks stay quiet on the same or an ignored version; requested ones toast or show the dialog. */
	@Test
	public void silentAndRequestedChecks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The second argument true means a silent check. A response for 1.0.0 with versionId 1
		// counts as no newer, so nothing is shown.
		new UpdateChecker(activity, true).showResult(activity, res("1.0.0", 1, 0, null));
		assertNull(ShadowToast.getLatestToast());
		new UpdateChecker(activity, false).showResult(activity, res("1.0.0", 1, 0, null));
		// A requested check on the same version shows the toast "the current version is already
		// the latest" and opens no dialog.
		assertEquals("当前版本已为最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shown(CommonDialog.class));

		prefs(activity).edit().putInt("ORAL_IGNOE_VERSION_5", 1).commit();
		// The ignore key for versionId 5 hides the version from a silent check, but a requested
		// check still shows the dialog.
		new UpdateChecker(activity, true).showResult(activity, res("1.5.0", 5, 0, null));
		assertNull(shown(CommonDialog.class));
		new UpdateChecker(activity, false).showResult(activity, res("1.5.0", 5, 0, null));
		CommonDialog dialog = shown(CommonDialog.class);
		assertEquals("v1.5.0", text(dialog, R.id.common_dialog_tv_title));
		dialog.findViewById(R.id.comment_dialog_right_button).performClick();
		assertFalse(activity.isFinishing());
	}

	/** A forced version shows even when ignored and silent; "exit" finishes the activity. */
	@Test
	public void forcedVersionExit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		prefs(activity).edit().putInt("ORAL_IGNOE_VERSION_4", 1).commit();
		// With force=1, the dialog shows despite both the silent flag and the stored ignore key.
		new UpdateChecker(activity, true).showResult(activity, res("1.4.0", 4, 1, null));
		CommonDialog dialog = shown(CommonDialog.class);
		// Forcing adds the suffix "(this version must be installed)" to the title and turns the
		// right button into "exit app".
		assertEquals("v1.4.0(必须升级此版本)", text(dialog, R.id.common_dialog_tv_title));
		assertEquals("退出应用", text(dialog, R.id.comment_dialog_right_button));
		dialog.findViewById(R.id.comment_dialog_right_button).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A failed download toasts and closes the progress dialog; cancelling a forced download finishes the activity. */
	@Test
	public void downloadFailureAndCancel() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No file is served at this URL, so the download fails.
		String missing = "http://127.0.0.1:" + BackendServer.PORT + "/download/oralpractice-9.9.9.apk";
		new UpdateChecker(activity, true).showResult(activity, res("9.9.9", 99, 0, missing));
		shown(CommonDialog.class).findViewById(R.id.comment_dialog_left_button).performClick();
		DownloadProgressDialog progress = shown(DownloadProgressDialog.class);
		// The failure toast reads "an error occurred; upgrade failed, please try again later".
		assertEquals("有错误发生～_～\n升级失败，请稍候重试", await(ShadowToast::getTextOfLatestToast));
		assertFalse(progress.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Clearing toasts makes the await at the end wait for a new toast, not for this failure
		// toast.
		ShadowToast.reset();
		new UpdateChecker(activity, true).showResult(activity, res("9.9.9", 99, 1, missing));
		shown(CommonDialog.class).findViewById(R.id.comment_dialog_left_button).performClick();
		progress = shown(DownloadProgressDialog.class);
		// A forced download offers a "cancel" button, and clicking it also finishes the activity.
		assertEquals("取消", text(progress, R.id.cancelButton));
		progress.findViewById(R.id.cancelButton).performClick();
		assertFalse(progress.isShowing());
		assertTrue(activity.isFinishing());
		await(ShadowToast::getTextOfLatestToast); // the cancelled download's thread ends
	}

	/**
	 * setup drives the activity through create, start and resume, so the upgrade check runs before
	 * this returns.
	 */
	private static MainActivity start(String phone) {
		return Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(
				org.robolectric.RuntimeEnvironment.getApplication(), phone)).setup().get();
	}

	/**
	 * The JSON mirrors a server reply. Passing url through toJson quotes a string and turns null
	 * into JSON null, so res("1.0.0", 1, 0, null) ends with "downloadUrl":null}}.
	 */
	private static UpgradeRes res(String version, int versionId, int force, String url) {
		String json = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"version\":\"" + version + "\",\"versionId\":" + versionId
				+ ",\"force\":" + force + ",\"updateInfo\":\"info\",\"downloadUrl\":" + new Gson().toJson(url) + "}}";
		return new Gson().fromJson(json, UpgradeRes.class);
	}

	private static SharedPreferences prefs(Activity activity) {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * getShownDialogs keeps dialogs that have since been dismissed, so the isShowing check skips
	 * stale dialogs from earlier steps. It returns null if no matching dialog is showing.
	 */
	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return type.cast(dialog);
			}
		}
		return null;
	}

	/** Idles the main looper until the value appears (bounded to about ten seconds). */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		// 500 rounds with a 20 ms sleep each come to about ten seconds. Each round runs pending
		// main-looper tasks before reading, so results posted to the main thread are seen.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T result = value.get();
			if (result != null) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
