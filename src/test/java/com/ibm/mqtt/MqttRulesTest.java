/*
 * Checks the push client's lower layers without a broker. It covers topic merging in the context,
 * the variable-length remaining-length field of a logout frame, splitting one socket read into
 * packets, and storing unanswered logouts in a file. It also covers how the client's run loop
 * reports failed connects and lost connections. Callback events go into a synchronized list, and
 * each run loop started is recorded so the @After step can disconnect, stop and join it.
 */
package com.ibm.mqtt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.util.ReflectionHelpers;

/** The rules the push client rests on: topics, frame lengths, saved logouts, a lost server. */
public class MqttRulesTest {

	/**
	 * Gives each test a new directory that is deleted afterwards, so store files do not carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// what the clients' callbacks report, and the loops started
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Loops a test has started; they are stopped after the test even if an assertion fails
	 * partway. Only the test thread touches this map.
	 */
	private final Map<Thread, PushNioClient> loops = new HashMap<Thread, PushNioClient>();

	@Test
	public void setTopicAddsEachTopicOnceAndIgnoresEmptyLists() {
		MqttContext context = new MqttContext();
		// Duplicates within one call and across calls are added once, in first-seen order. A null
		// or empty array leaves the list unchanged.
		context.setTopic(new String[] { "news", "grades", "news" });
		context.setTopic(new String[] { "grades", "notice" });
		context.setTopic(null);
		context.setTopic(new String[0]);
		assertArrayEquals(new String[] { "news", "grades", "notice" }, context.getTopic());
	}

	@Test
	public void remainingLengthTakesOneByteForEachSevenBits() {
		// body: uid "1" (3 bytes) + app id (2 + n) + platform (1) = n + 6
		assertFrame(121, new byte[] { 0x7f });
		// The body is n + 6 bytes. n = 121 gives 127, the largest one-byte length. n = 122 gives
		// 128, written as the low seven bits with the continuation bit (0x80), then 0x01. n =
		// 16378 gives 16384 = 2^14, which needs three bytes.
		assertFrame(122, new byte[] { (byte) 0x80, 0x01 });
		assertFrame(16378, new byte[] { (byte) 0x80, (byte) 0x80, 0x01 });
	}

	/**
	 * Builds a logout for uid 1 with appIdLength 'a's and platform 2. It then checks the frame in
	 * pieces: three header bytes, the expected length bytes, the uid as a two-byte length 1
	 * followed by '1', the total size, and the platform as the last byte.
	 */
	private static void assertFrame(int appIdLength, byte[] length) {
		// new char[n] is filled with '\0', so the replace yields n 'a' characters.
		MqttLogOut logout = logout(1, new String(new char[appIdLength]).replace('\0', 'a'), (byte) 2);
		byte[] frame = logout.toBytes();
		assertArrayEquals(new byte[] { 0, Mqtt.LOGOUT, 0 }, Arrays.copyOfRange(frame, 0, 3));
		assertArrayEquals(length, Arrays.copyOfRange(frame, 3, 3 + length.length));
		assertArrayEquals(new byte[] { 0, 1, '1' }, Arrays.copyOfRange(frame, 3 + length.length, 6 + length.length));
		// 3 header bytes, plus the length bytes, plus a body of n + 6.
		assertEquals(3 + length.length + appIdLength + 6, frame.length);
		assertEquals(2, frame[frame.length - 1]);
	}

	@Test
	public void handleSplitsOneReadIntoItsPackets() throws Exception {
		final List<byte[]> arrived = new ArrayList<byte[]>();
		// Nothing is ever connected on port 1. The client only receives the handler's callbacks
		// and state changes.
		PushNioClient client = new PushNioClient("127.0.0.1", 1);
		client.init("", new MqttSimpleCallback() {
			public void connectionLost() {
			}

			public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
				assertEquals("news", topic);
				arrived.add(payload);
			}

			public void onError(int code, String msg) {
			}
		});
		MqttProtocolHandler handler = new MqttProtocolHandler(client);
		byte[] small = new byte[200];
		byte[] large = new byte[20000];
		Arrays.fill(small, (byte) 's');
		Arrays.fill(large, (byte) 'L');
		MqttConnack connack = new MqttConnack();
		// Shaped like the other frames: three header bytes with type 99, length 1 and one body
		// byte. The handler must step past it.
		byte[] unknown = { 0, 99, 0, 1, 0 };
		// Only the first 100 bytes of a 20000-byte publish, so its declared length runs past the
		// end of the read.
		byte[] cut = Arrays.copyOf(publish(9, large), 100);
		byte[] read = concat(connack.toBytes(), publish(7, small), publish(8, large), unknown, pubrel(7), pubrel(8), cut);

		// With 3 valid bytes not even the length field is present; handle returns -1 and delivers
		// nothing.
		assertEquals(-1, handler.handle(read, 3));
		// The whole read returns 0, delivering the 200- and 20000-byte payloads whole and in
		// order. The leading connack moves the client to CONNECTED.
		assertEquals(0, handler.handle(read, read.length));
		// both messages whole, in order; the unknown type and the cut-off tail are skipped
		assertEquals(2, arrived.size());
		assertArrayEquals(small, arrived.get(0));
		assertArrayEquals(large, arrived.get(1));
		assertEquals(PushNioClient.PUSHCONN_STATE.CONNECTED, client.getPushConnState());
	}

	@Test
	public void handleDecodesNoBytePastTheValidCount() throws Exception {
		MqttProtocolHandler handler = new MqttProtocolHandler(client("", "127.0.0.1", 1));
		// the read ended one byte short of the pubrel; the buffer's last byte is left from before
		byte[] buffer = concat(publish(7, new byte[] { 's' }), pubrel(7));
		// The pubrel's last byte lies past the count, so that pubrel is incomplete. The handler
		// reports one onError with code 10001 instead of reading the stale byte.
		assertEquals(0, handler.handle(buffer, buffer.length - 1));
		assertEquals(Arrays.asList("error 10001"), events);
	}

	private static byte[] publish(long id, byte[] payload) {
		MqttPublish publish = new MqttPublish();
		publish.topicName = "news";
		publish.setQos(2);
		publish.setMsgId(id);
		publish.setPayload(payload);
		return publish.toBytes();
	}

	private static byte[] pubrel(long id) {
		MqttPubrel pubrel = new MqttPubrel();
		pubrel.setMsgId(id);
		return pubrel.toBytes();
	}

	/**
	 * Appends each part in order, growing the array by that part's length.
	 */
	private static byte[] concat(byte[]... parts) {
		byte[] all = new byte[0];
		for (byte[] part : parts) {
			int at = all.length;
			all = Arrays.copyOf(all, at + part.length);
			System.arraycopy(part, 0, all, at, part.length);
		}
		return all;
	}

	@Test
	public void unansweredLogoutsAreBackedUpAndLoadedOnePerUid() throws IOException {
		// This subdirectory does not exist yet.
		String path = new File(folder.getRoot(), "push/store").getPath();
		MqttRequestPersistence store = new MqttRequestPersistence(path);
		assertEquals(0, store.loadRequest()); // no file yet: made, nothing loaded
		assertTrue(store.getLogOutRequest().isEmpty());
		// uid 5 is saved twice and the later save replaces the first, so one request per uid is
		// kept.
		store.saveRequestWithLock(logout(5, "first", (byte) 1));
		store.saveRequestWithLock(logout(5, "oralpractice", (byte) 2));
		store.saveRequestWithLock(logout(6, "oralpractice", (byte) 2));
		store.saveRequestWithLock(logout(7, "oralpractice", (byte) 2));
		// Removing with key 7 drops the logout saved for uid 7.
		store.removeRequest(Long.valueOf(7)); // its ack came
		// backup writes the remaining requests to the file, returns 0 and empties the in-memory
		// list.
		assertEquals(0, store.backup());
		assertTrue(store.getLogOutRequest().isEmpty());

		MqttRequestPersistence next = new MqttRequestPersistence(path);
		assertEquals(0, next.loadRequest());
		List<String> loaded = new ArrayList<String>();
		for (MqttPacket packet : next.getLogOutRequest()) {
			MqttLogOut logout = (MqttLogOut) packet;
			loaded.add(logout.getYyuid() + " " + logout.getAppid() + " " + logout.getPlatform());
		}
		// Sorted, because the order of loading is not checked.
		Collections.sort(loaded);
		assertEquals(Arrays.asList("5 oralpractice 2", "6 oralpractice 2"), loaded);

		// Overwrites the saved file with bytes that are not a request, so a fresh store's load
		// returns -1.
		FileOutputStream out = new FileOutputStream(new File(path, "push.req.dat"));
		out.write("not a request".getBytes("UTF-8"));
		out.close();
		assertEquals(-1, new MqttRequestPersistence(path).loadRequest());
	}

	@Test
	public void aConnectThatFailsAtOnceIsReportedOnceAndNotReplayed() throws Exception {
		// nothing answers at the broadcast address: each connect fails at once
		PushNioClient client = client(folder.getRoot().getPath(), "255.255.255.255", 18883);
		MqttContext context = new MqttContext();
		context.setYYUid(5);
		context.setAppId("oralpractice");
		// The request is accepted with 0 even though the connect fails later; the failure reaches
		// onError from the run loop.
		assertEquals(0, client.connectPushService(context, (short) 60));
		Thread loop = start(client);
		waitFor("error 10002", 2); // init's connect, then the connect request's
		stop(client, loop);
		// Exactly two errors, even after the loop is stopped: the failed connect request is not
		// sent again.
		assertEquals(Arrays.asList("error 10002", "error 10002"), events);
	}

	@Test
	public void aClientLeftDisconnectedPastItsKeepAliveKeepsReportingTheLoss() throws Exception {
		PushNioClient client = client(folder.getRoot().getPath(), "255.255.255.255", 18883);
		// Private fields are lowered through reflection to a 1 s keep-alive and short retry waits,
		// so the loss is detected and reported again within the wait.
		ReflectionHelpers.setField(client, "keepAlive", (short) 1);
		ReflectionHelpers.setField(client, "connectionLostRetryTime", 0);
		ReflectionHelpers.setField(client, "reconnectWaitTime", 1);
		Thread.sleep(1100); // no ping or read for longer than keepAlive
		start(client);
		// Two lost events show that the loss is reported again, not just once.
		waitFor("lost", 2);
	}

	@Test
	public void aConnectionResetByTheServerIsReportedLost() throws Exception {
		// Port 0 picks a free port; the socket listens on loopback only, with a backlog of 1.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// accept gives up after 10 s if the client never connects.
		server.setSoTimeout(10000);
		PushNioClient client = client(folder.getRoot().getPath(), "127.0.0.1", server.getLocalPort());
		ReflectionHelpers.setField(client, "connectionLostRetryTime", 0);
		start(client);
		Socket peer = server.accept();
		peer.getInputStream().read(); // the token request
		// Lingering with a timeout of 0 makes close send a TCP reset instead of a normal close.
		peer.setSoLinger(true, 0);
		peer.close(); // a reset
		server.close();
		waitFor("lost", 1);
	}

	private PushNioClient client(String path, String host, int port) throws IOException {
		PushNioClient client = new PushNioClient(host, port);
		client.init(path, new MqttSimpleCallback() {
			public void connectionLost() {
				events.add("lost");
			}

			public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
				events.add("publish " + topic);
			}

			public void onError(int code, String msg) {
				events.add("error " + code);
			}
		});
		return client;
	}

	/**
	 * A daemon thread, so a loop that fails to stop cannot keep the JVM running.
	 */
	private Thread start(PushNioClient client) {
		Thread loop = new Thread(client);
		loop.setDaemon(true);
		loop.start();
		loops.put(loop, client);
		return loop;
	}

	@After
	public void stopLoops() throws InterruptedException {
		for (Map.Entry<Thread, PushNioClient> loop : loops.entrySet()) {
			stop(loop.getValue(), loop.getKey());
		}
	}

	/**
	 * Disconnects, then ends the run loop, then waits at most 10 s for the thread.
	 */
	private static void stop(PushNioClient client, Thread loop) throws InterruptedException {
		client.disconnect();
		client.stopRunning();
		loop.join(10000);
	}

	/**
	 * Polls every 20 ms until event has occurred n times, failing after 20 s. The list is copied
	 * first because the loop thread adds to it, and the copy is taken under the list's lock.
	 */
	private void waitFor(String event, int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (Collections.frequency(new ArrayList<String>(events), event) < n) {
			assertTrue("timed out: " + events, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static MqttLogOut logout(long uid, String appId, byte platform) {
		MqttLogOut logout = new MqttLogOut();
		logout.setYyuid(uid);
		logout.setAppid(appId);
		logout.setPlatform(platform);
		return logout;
	}
}
