package com.yy.android.oralpractice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import com.yy.android.educommon.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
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

	/**
	 * Job 14: an uncaught exception on a thread reaches OralApp's CrashHandler, which writes the report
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

		NoExit noExit = new NoExit();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("first failure", new IOException("root cause"));
			}, "crashing-thread");
			crashing.setDaemon(true); // the crash toast's looper thread inherits it
			crashing.start();
			crashing.join(30000);
			assertFalse("crash handling did not end", crashing.isAlive());
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(Integer.valueOf(10), noExit.status);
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
