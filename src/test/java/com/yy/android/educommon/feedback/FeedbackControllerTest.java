/*
 * Sends feedback reports to a local backend and checks what arrives: every form field, the file
 * contents, and a file token that is the MD5 of the send time in seconds followed by the
 * configured secret. It also checks that any empty or null setting blocks sending, and that only
 * HTTP 200 counts as success. getInstance returns one shared controller, and the later tests
 * re-init it with their own settings.
 */
package com.yy.android.educommon.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.yy.android.educommon.util.Md5Hash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackControllerTest {

	/**
	 * reset in setUp makes lastFeedback null until a request arrives; the settings test relies on
	 * this.
	 */
	private final BackendServer backend = BackendServer.start();
	private final FeedbackController controller = FeedbackController.getInstance();

	@Before
	public void setUp() {
		backend.reset();
	}

	/**
	 * With the settings OralApp gave it, a report with a file and one without reach the backend
	 * with every field and a token matching the time; sendAsync reports the result to its callback.
	 */
	@Test
	public void uploadsReports() throws Exception {
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.log");
		Files.write(log.toPath(), "line 1\nline 2\n".getBytes(StandardCharsets.UTF_8));
		// sendFeedback blocks and returns true once the backend has accepted the upload.
		assertTrue(controller.sendFeedback("听力页面卡住", log.getAbsolutePath(), "小明", 4242L, LogLevel.FEEDBACK));
		Map<String, Object> sent = backend.lastFeedback();
		assertEquals("oralpractice", sent.get("appid"));
		assertEquals("android", sent.get("platform"));
		assertEquals("official", sent.get("channel"));
		assertEquals("1.0.0", sent.get("version_name"));
		assertEquals("1", sent.get("version_code"));
		assertEquals("4242", sent.get("yyuid"));
		assertEquals("小明", sent.get("username"));
		assertEquals("听力页面卡住", sent.get("msg"));
		assertEquals("feedback", sent.get("loglevel"));
		// The message argument shows the whole device info text if the check fails.
		assertTrue((String) sent.get("deviceInfo"), ((String) sent.get("deviceInfo")).contains("versionName=1.0.0"));
		long time = Long.parseLong((String) sent.get("time"));
		// time is Unix seconds: a millisecond value could not be within 600 of now in seconds.
		assertTrue("time is in seconds", Math.abs(time - System.currentTimeMillis() / 1000) < 600);
		// The token is recomputed from the time that was sent, followed by the configured secret.
		assertEquals(Md5Hash.md5(time + "YOUR_FEEDBACK_SECRET"), sent.get("filetoken"));
		assertEquals("app.log", sent.get("filename"));
		assertArrayEquals("line 1\nline 2\n".getBytes(StandardCharsets.UTF_8), (byte[]) sent.get("file"));

		final boolean[] result = {false};
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the lambda store the result. The latch bounds the wait at 20 s,
		// and its countDown and await make that write visible to this thread.
		controller.sendAsync("no file", null, null, 0L, LogLevel.ERROR, success -> {
			result[0] = success;
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertTrue(result[0]);
		sent = backend.lastFeedback();
		assertEquals("no file", sent.get("msg"));
		// uid 0 is sent as "0" and a null user name as "". With no file path, no file part is
		// sent.
		assertEquals("0", sent.get("yyuid"));
		assertEquals("", sent.get("username"));
		assertEquals("error", sent.get("loglevel"));
		assertNull(sent.get("file"));
	}

	/** Any empty required setting refuses to send: false and no request. */
	@Test
	public void incompleteSettingsSendNothing() {
		String[] good = {"oralpractice", "http://127.0.0.1:" + BackendServer.PORT + "/feedback/upload.php", "official", "android", "1", "1.0.0"};
		for (int i = 0; i < good.length; i++) {
			String[] s = good.clone();
			// Each setting is blanked once, with "" at even indexes and null at odd ones, across
			// positions 0 to 5.
			s[i] = i % 2 == 0 ? "" : null;
			controller.init(s[0], s[1], s[2], s[3], s[4], s[5], null, null);
			assertFalse("setting " + i, controller.sendFeedback("msg", null, "n", 1L, LogLevel.INFO));
		}
		// None of the six attempts reached the backend.
		assertNull(backend.lastFeedback());
	}

	/** Only status 200 counts as sent: another 2xx and a 404 give false. */
	@Test
	public void onlyStatus200IsSuccess() throws Exception {
		// Listens on loopback at a free port; a backlog of 0 uses the system default.
		HttpServer accepted = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		accepted.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			// Status 202, and -1 means no response body.
			exchange.sendResponseHeaders(202, -1);
			exchange.close();
		});
		accepted.start();
		try {
			controller.init("oralpractice", "http://127.0.0.1:" + accepted.getAddress().getPort() + "/up", "official",
					"android", "1", "1.0.0", null, null);
			// A 2xx status other than 200 still gives false.
			assertFalse(controller.sendFeedback("msg", null, "n", 1L, LogLevel.INFO));
		} finally {
			accepted.stop(0);
		}
		// A missing path on the backend answers 404, which also gives false.
		controller.init("oralpractice", "http://127.0.0.1:" + BackendServer.PORT + "/feedback/missing.php", "official",
				"android", "1", "1.0.0", null, null);
		assertFalse(controller.sendFeedback("msg", null, "n", 1L, LogLevel.INFO));
	}
}
