/*
 * Stand-in push server for local runs and tests, not the real service. It listens on
 * 127.0.0.1:18883 and speaks the wire format of the app's push client, built on its packet
 * classes (com.ibm.mqtt): it grants tokens it makes, accepts a connect that carries a token and an
 * app id, keeps each token's subscriptions, delivers publish() to the subscribed tokens with QoS 2
 * (publish, pubrec, pubrel, pubcomp; what is not completed is sent again on the next connect),
 * answers pings and acknowledges logouts. Each thing it does is kept as one line for events().
 */
package stubs.push;

import com.ibm.mqtt.Mqtt;
import com.ibm.mqtt.MqttApplyToken;
import com.ibm.mqtt.MqttApplyTokenAck;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttConnect;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttDisconnect;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttIsSubs;
import com.ibm.mqtt.MqttIsSubsAck;
import com.ibm.mqtt.MqttLogOutAck;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttPingreq;
import com.ibm.mqtt.MqttPingresp;
import com.ibm.mqtt.MqttProcessor;
import com.ibm.mqtt.MqttPuback;
import com.ibm.mqtt.MqttPubcomp;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttPubrec;
import com.ibm.mqtt.MqttPubrel;
import com.ibm.mqtt.MqttSuback;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttSubscribe;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsuback;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUnsubscribe;
import com.ibm.mqtt.MqttUnsubscribeEx;
import com.ibm.mqtt.MqttUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushServer {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18883;

	private static PushServer instance;

	private final ServerSocket serverSocket;
	private final SecureRandom random = new SecureRandom();
	/** By token. Guarded by this. */
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final List<Connection> connections = new ArrayList<Connection>();
	private final List<String> events = new ArrayList<String>();
	private long seqId = 0;

	/** Starts the server once per JVM and returns the running one. */
	public static synchronized PushServer start() {
		if (instance == null) {
			try {
				instance = new PushServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	private PushServer() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(HOST, PORT));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "PushServer");
		accept.setDaemon(true);
		accept.start();
	}

	private void acceptLoop() {
		while (true) {
			try {
				Connection conn = new Connection(serverSocket.accept());
				synchronized (this) {
					connections.add(conn);
				}
				Thread t = new Thread(conn, "PushServer-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * Sends payload with QoS 2 to every token subscribed to topic: at once where that token is
	 * connected, on its next connect otherwise. Returns how many tokens it went to.
	 */
	public synchronized int publish(String topic, byte[] payload) {
		int count = 0;
		for (Session session : sessions.values()) {
			if (!session.topics.contains(topic)) {
				continue;
			}
			MqttPublish publish = new MqttPublish();
			publish.topicName = topic;
			publish.setQos(2);
			publish.setMsgId(++seqId);
			publish.setPayload(payload);
			session.pending.put(publish.getMsgId(), publish);
			if (session.conn != null) {
				session.conn.send(publish.toBytes());
			}
			event("publish " + topic + " id " + publish.getMsgId() + " to " + session.token);
			count++;
		}
		return count;
	}

	/** Closes every client connection, as a lost network would. Returns how many there were. */
	public int dropConnections() {
		List<Connection> all;
		synchronized (this) {
			all = new ArrayList<Connection>(connections);
		}
		for (Connection conn : all) {
			conn.close();
		}
		event("drop " + all.size());
		return all.size();
	}

	/** How many tokens are subscribed to topic. */
	public synchronized int subscribers(String topic) {
		int count = 0;
		for (Session session : sessions.values()) {
			if (session.topics.contains(topic)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * What the server did, oldest first, one line each: "token T", "connect uid U token T rc R",
	 * "subscribe uid U token T topics [..]", "unsubscribe ...", "ping token T", "publish TOPIC id I
	 * to T", "pubrec id I", "pubcomp id I", "logout uid U appid A platform P rc R", "drop N".
	 */
	public List<String> events() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	private void event(String line) {
		synchronized (events) {
			events.add(line);
		}
		System.out.println("PushServer: " + line);
	}

	private Session session(String token) {
		Session session = sessions.get(token);
		if (session == null) {
			session = new Session(token);
			sessions.put(token, session);
		}
		return session;
	}

	private static class Session {
		final String token;
		long uid;
		String appId = "";
		final Set<String> topics = new LinkedHashSet<String>();
		/** QoS 2 messages not completed yet, by message id. */
		final Map<Long, MqttPublish> pending = new LinkedHashMap<Long, MqttPublish>();
		/** Ids of pending messages whose pubrec came, so pubrel is what is owed. */
		final Set<Long> released = new HashSet<Long>();
		Connection conn;

		Session(String token) {
			this.token = token;
		}
	}

	private class Connection implements Runnable, MqttProcessor {
		private final Socket socket;
		private final OutputStream out;
		/** Set by a connect. Guarded by PushServer.this. */
		private Session session;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Reads whole packets: 2 bytes type, 1 flag byte, remaining length, body. */
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					ByteArrayOutputStream packet = new ByteArrayOutputStream();
					byte[] header = new byte[3];
					in.readFully(header);
					packet.write(header);
					int length = 0;
					int multiplier = 1;
					int digit;
					do {
						digit = in.readUnsignedByte();
						packet.write(digit);
						length += (digit & 0x7f) * multiplier;
						multiplier *= 128;
					} while ((digit & 0x80) != 0);
					int offset = packet.size();
					byte[] body = new byte[length];
					in.readFully(body);
					packet.write(body);
					handle(packet.toByteArray(), offset, (short) (((header[0] & 0xff) << 8) | (header[1] & 0xff)));
				}
			} catch (IOException e) {
				// closed by the client or by dropConnections
			} finally {
				close();
			}
		}

		private void handle(byte[] packet, int offset, short type) {
			try {
				MqttPacket decoded = Mqtt.decode(packet, offset, type);
				if (type == Mqtt.LOGOUT) {
					logout(packet, offset);
				} else {
					decoded.process(this);
				}
			} catch (MqttException e) {
				event("error " + e.getMessage());
			}
		}

		void send(byte[] data) {
			try {
				synchronized (out) {
					out.write(data);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			synchronized (PushServer.this) {
				connections.remove(this);
				if (session != null && session.conn == this) {
					session.conn = null;
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void process(MqttApplyToken applyToken) {
			byte[] bytes = new byte[16];
			random.nextBytes(bytes);
			StringBuilder token = new StringBuilder();
			for (byte b : bytes) {
				token.append(String.format("%02x", b & 0xff));
			}
			synchronized (PushServer.this) {
				session(token.toString());
			}
			MqttApplyTokenAck ack = new MqttApplyTokenAck();
			ack.setToken(token.toString());
			send(ack.toBytes());
			event("token " + token);
		}

		/** Accepted (0) with a token and an app id; 2 (identifier rejected) otherwise. */
		public void process(MqttConnect connect) {
			MqttContext context = connect.context;
			String token = context.getClientId();
			MqttConnack connack = new MqttConnack();
			connack.returnCode = (byte) ("".equals(token) || "".equals(context.getAppId()) ? 2 : 0);
			List<byte[]> owed = new ArrayList<byte[]>();
			synchronized (PushServer.this) {
				if (connack.returnCode == 0) {
					session = session(token);
					session.uid = context.getYYUid();
					session.appId = context.getAppId();
					session.conn = this;
					for (MqttPublish publish : session.pending.values()) {
						if (session.released.contains(publish.getMsgId())) {
							MqttPubrel pubrel = new MqttPubrel();
							pubrel.setMsgId(publish.getMsgId());
							owed.add(pubrel.toBytes());
						} else {
							owed.add(publish.toBytes());
						}
					}
				}
			}
			send(connack.toBytes());
			for (byte[] data : owed) {
				send(data);
			}
			event("connect uid " + context.getYYUid() + " token " + token + " rc " + connack.returnCode);
		}

		public void process(MqttSubscribeEx subex) {
			synchronized (PushServer.this) {
				session(subex.clientId).topics.addAll(Arrays.asList(subex.getTopics()));
			}
			MqttSubackEx ack = new MqttSubackEx();
			ack.setMsgId(subex.getMsgId());
			send(ack.toBytes());
			event("subscribe uid " + subex.uid + " token " + subex.clientId + " topics " + Arrays.toString(subex.getTopics()));
		}

		public void process(MqttUnsubscribeEx unsubex) {
			synchronized (PushServer.this) {
				session(unsubex.clientId).topics.removeAll(Arrays.asList(unsubex.topics));
			}
			MqttUnsubackEx ack = new MqttUnsubackEx();
			ack.setMsgId(unsubex.getMsgId());
			send(ack.toBytes());
			event("unsubscribe uid " + unsubex.uid + " token " + unsubex.clientId + " topics " + Arrays.toString(unsubex.topics));
		}

		public void process(MqttPingreq pingreq) {
			send(new MqttPingresp().toBytes());
			event("ping token " + (session == null ? "" : session.token));
		}

		public void process(MqttPubrec pubrec) {
			synchronized (PushServer.this) {
				if (session == null || !session.pending.containsKey(pubrec.getMsgId())) {
					return;
				}
				session.released.add(pubrec.getMsgId());
			}
			MqttPubrel pubrel = new MqttPubrel();
			pubrel.setMsgId(pubrec.getMsgId());
			send(pubrel.toBytes());
			event("pubrec id " + pubrec.getMsgId());
		}

		public void process(MqttPubcomp pubcomp) {
			synchronized (PushServer.this) {
				if (session == null || session.pending.remove(pubcomp.getMsgId()) == null) {
					return;
				}
				session.released.remove(pubcomp.getMsgId());
			}
			event("pubcomp id " + pubcomp.getMsgId());
		}

		/**
		 * Body as MqttLogOut writes it: uid and app id in MQTT UTF, then the platform byte. A uid
		 * above 0 with an app id is accepted (rc 0): that uid's tokens lose their subscriptions and
		 * undelivered messages. rc 1 otherwise. The ack carries the uid back.
		 */
		private void logout(byte[] packet, int pos) {
			long uid = Long.parseLong(MqttUtils.UTFToString(packet, pos));
			pos += MqttUtils.UTFLength(packet, pos);
			String appId = MqttUtils.UTFToString(packet, pos);
			pos += MqttUtils.UTFLength(packet, pos);
			byte platform = packet[pos];
			byte rc = (byte) (uid > 0 && !"".equals(appId) ? 0 : 1);
			if (rc == 0) {
				synchronized (PushServer.this) {
					for (Session s : sessions.values()) {
						if (s.uid == uid && appId.equals(s.appId)) {
							s.topics.clear();
							s.pending.clear();
							s.released.clear();
						}
					}
				}
			}
			MqttLogOutAck ack = new MqttLogOutAck();
			ack.setRc(rc);
			ack.setYyuid(uid);
			send(ack.toBytes());
			event("logout uid " + uid + " appid " + appId + " platform " + platform + " rc " + rc);
		}

		// sent by the server only, or not used by the client

		public void process(MqttConnack connack) {
		}

		public void process(MqttPublish publish) {
		}

		public void process(MqttPuback puback) {
		}

		public void process(MqttPubrel pubrel) {
		}

		public void process(MqttSubscribe subscribe) {
		}

		public void process(MqttSuback suback) {
		}

		public void process(MqttUnsubscribe unsubscribe) {
		}

		public void process(MqttUnsuback unsuback) {
		}

		public void process(MqttPingresp pingresp) {
		}

		public void process(MqttDisconnect disconnect) {
		}

		public void process(MqttIsSubs issubs) {
		}

		public void process(MqttIsSubsAck issubsAck) {
		}

		public void process(MqttApplyTokenAck applyTokenAck) {
		}

		public void process(MqttLogOutAck logoutAck) {
		}

		public void process(MqttUnsubackEx unsubAckex) {
		}

		public void process(MqttSubackEx subAckex) {
		}
	}
}
