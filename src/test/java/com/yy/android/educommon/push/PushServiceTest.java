package com.yy.android.educommon.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ibm.mqtt.MqttClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.push.PushServer;

/** PushService commands -> PushClient -> com.ibm.mqtt -> the push stand-in, and back. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private static final long UID = 913013;

	private final List<String> messages = new ArrayList<String>();
	private int lost;
	// held here: PushClient keeps its listener only weakly
	private final PushListener listener = new PushListener() {
		public void onConnectionLost() {
			synchronized (messages) {
				lost++;
			}
		}

		public void onError(String msg) {
		}

		public void onMessage(String topic, String msg) {
			synchronized (messages) {
				messages.add(topic + ": " + msg);
			}
		}
	};

	private PushServer server;
	private Application app;
	private ServiceController<PushService> service;

	@Test
	public void commandsReachTheServerAndMessagesComeBack() throws Exception {
		server = PushServer.start();
		app = RuntimeEnvironment.getApplication();
		PushClient push = PushClient.getInstance();
		push.setListener(listener);

		// OralApp.onCreate asked for the init command: a token is applied for and kept, then connect
		Intent init = shadowOf(app).getNextStartedService();
		assertEquals("command_init", init.getStringExtra("command"));
		service = Robolectric.buildService(PushService.class, init).create().startCommand(0, 1);
		String token = waitEvent("token ", 1).substring(6);
		long initUid = init.getLongExtra("uid", -1);
		waitEvent("connect uid " + initUid + " token " + token + " rc 0", 1);

		// MainActivity's login; a second login without a uid keeps the uid already set
		command(loginIntent(UID));
		waitEvent("connect uid " + UID + " token " + token + " rc 0", 1);
		command(loginIntent(0));
		waitEvent("connect uid " + UID + " token " + token + " rc 0", 2);
		waitFor(connected(push, true));
		assertEquals(1, count("connect uid " + initUid + " "));

		// two topics, a QoS 2 message on each to the listener; then the keep-alive ping
		command(subIntent("news"));
		command(subIntent("grades"));
		waitFor(subscribed("news", 1));
		waitFor(subscribed("grades", 1));
		setField(nio(push), "keepAlive", (short) 1); // the 300 s keep-alive, lowered to see a ping
		assertEquals(1, server.publish("news", "lesson 3 is ready".getBytes("UTF-8")));
		assertEquals(1, server.publish("grades", "score 92".getBytes("UTF-8")));
		waitFor(received(2));
		assertEquals(Arrays.asList("news: lesson 3 is ready", "grades: score 92"), messages);
		waitEvent("pubcomp id ", 2);
		waitFor(events("ping token " + token));

		// a logout while the connection is lost goes unanswered and is kept; when the network is
		// gone the client stops, and when it is back the next start sends the logout again
		server.dropConnections();
		waitFor(connected(push, false));
		command(new Intent(app, PushService.class).putExtra("command", "command_logout"));
		// the logout opened a new socket, which pings without a session
		waitFor(events("ping token "));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		connectivityChanged();
		assertEquals(0, count("logout uid " + UID));
		shadowOf(cm).setActiveNetworkInfo(network);
		connectivityChanged();
		String logout = waitEvent("logout uid " + UID + " appid oralpractice", 1);
		assertTrue(logout, logout.endsWith("rc 0"));
		waitEvent("connect uid " + UID + " token " + token + " rc 0", 3);
		waitFor(connected(push, true));
		assertEquals(1, count("token ")); // the restarted client kept its token

		// a lost connection is reported to the listener and connected again (its 60 s wait lowered)
		setField(nio(push), "connectionLostRetryTime", 0);
		server.dropConnections();
		waitEvent("connect uid " + UID + " token " + token + " rc 0", 4);
		waitFor(connected(push, true));
		synchronized (messages) {
			assertEquals(1, lost);
		}
		command(subIntent("news"));
		waitFor(subscribed("news", 1));
		server.publish("news", "after reconnect".getBytes("UTF-8"));
		waitFor(received(3));
		assertEquals("news: after reconnect", messages.get(2));
	}

	@After
	public void stopClient() {
		PushClient.getInstance().disconnect();
	}

	private Intent loginIntent(long uid) {
		PushService.startLogin(app, uid);
		return shadowOf(app).getNextStartedService();
	}

	private Intent subIntent(String topic) {
		return new Intent(app, PushService.class).putExtra("command", "command_sub").putExtra("topic", topic);
	}

	private void command(Intent intent) {
		service.withIntent(intent).startCommand(0, 2);
	}

	private void connectivityChanged() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Object nio(PushClient push) throws Exception {
		Field field = MqttClient.class.getDeclaredField("pushClient");
		field.setAccessible(true);
		return field.get(push.client);
	}

	private static void setField(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private Callable<Boolean> connected(final PushClient push, final boolean connected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return push.client != null && push.client.isConnected() == connected;
			}
		};
	}

	private Callable<Boolean> events(final String event) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.events().contains(event);
			}
		};
	}

	private Callable<Boolean> subscribed(final String topic, final int tokens) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.subscribers(topic) == tokens;
			}
		};
	}

	private Callable<Boolean> received(final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				synchronized (messages) {
					return messages.size() >= n;
				}
			}
		};
	}

	private int count(String prefix) {
		int n = 0;
		for (String e : server.events()) {
			if (e.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/** Waits for the n-th event starting with prefix and returns it. */
	private String waitEvent(final String prefix, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(prefix) >= n;
			}
		});
		assertEquals(prefix, n, count(prefix));
		String last = null;
		for (String e : server.events()) {
			if (e.startsWith(prefix)) {
				last = e;
			}
		}
		return last;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
