package com.yy.android.oralpractice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.yy.android.educommon.crash.CrashCallback;
import com.yy.android.educommon.crash.CrashHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;

import stubs.backend.BackendServer;

@SuppressWarnings("removal")
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the handler's result flag stays set after an upload
public class CrashReportTest {

	/** Allows everything but System.exit, whose status it records. */
	static class NoExit extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status + " denied in tests");
		}
	}

	/** Crashes a thread with failure and returns the exit status asked for once the handling is over. */
	private static Integer crash(RuntimeException failure) throws Exception {
		NoExit noExit = new NoExit();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			Thread crashing = new Thread(() -> {
				throw failure;
			}, "crashing-thread");
			crashing.setDaemon(true); // the crash toast's looper thread inherits it
			crashing.start();
			crashing.join(30000);
			assertFalse("crash handling did not end", crashing.isAlive());
		} finally {
			System.setSecurityManager(previous);
		}
		return noExit.status;
	}

	/**
	 * With no callback, with a report file that cannot be written, or when handing the report over
	 * fails, the process still ends.
	 */
	@Test
	public void crashEndsProcessWithNoUploadOrAFailingOne() throws Exception {
		OralApp app = (OralApp) RuntimeEnvironment.getApplication();
		String path = new File(app.getFilesDir(), "crash_report.txt").getPath();
		CrashCallback failing = new CrashCallback() {
			public void onReport(String report) {
			}

			public void onReportFile(String filePath, CrashHandler handler) {
				throw new IllegalStateException("no upload");
			}
		};
		File notFolder = new File(app.getFilesDir(), "not_a_folder");
		assertTrue(notFolder.createNewFile());
		CrashHandler.getInstance().init(path, null, app, null);
		assertEquals(Integer.valueOf(10), crash(new IllegalStateException("failure")));
		CrashHandler.getInstance().init(new File(notFolder, "report.txt").getPath(), null, app, failing);
		assertEquals(Integer.valueOf(10), crash(new IllegalStateException("failure")));
		CrashHandler.getInstance().init(path, null, app, failing);
		assertEquals(Integer.valueOf(10), crash(new IllegalStateException("failure")));
	}

	/**
	 * An uncaught exception on a thread reaches OralApp's CrashHandler, which writes the report
	 * file (device info + stack trace with its cause), uploads it through CrashReportCallback and
	 * FeedbackController, and only after the upload's result ends the process.
	 */
	@Test
	public void uncaughtExceptionIsReportedThenProcessEnds() throws Exception {
		BackendServer backend = BackendServer.start();
		backend.reset();
		OralApp app = (OralApp) RuntimeEnvironment.getApplication();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		String phone = "13900001401";
		long uid = TestUsers.signIn(phone);
		com.yy.android.oralpractice.util.UserPrefs.setNickName(app, "Crashy");
		Activity current = Robolectric.buildActivity(Activity.class).setup().get();
		com.yy.android.educommon.app.ActivityTracker.getInstance().setActivity(current);

		assertEquals(Integer.valueOf(10), crash(new IllegalStateException("first failure", new IOException("root cause"))));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(current.isFinishing());

		String report = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash_report.txt").toPath()), "UTF-8");
		assertTrue(report, report.contains("versionName=1.0.0"));
		assertTrue(report, report.contains("versionCode=1"));
		assertTrue(report, report.contains("java.lang.IllegalStateException: first failure"));
		assertTrue(report, report.contains("Caused by: java.io.IOException: root cause"));

		Map<String, Object> upload = backend.lastFeedback();
		assertArrayEquals(report.getBytes("UTF-8"), (byte[]) upload.get("file"));
		assertEquals("crash_report.txt", upload.get("filename"));
		assertEquals("crash", upload.get("msg"));
		assertEquals("crash", upload.get("loglevel"));
		assertEquals(String.valueOf(uid), upload.get("yyuid"));
		assertEquals("Crashy", upload.get("username"));
	}
}
