package com.ibm.mqtt;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of subscribeex and unsubscribeex: message id, client id (the push token), uid, app id,
 * then the topics up to the end.
 */
public abstract class MqttTopicsPacket extends MqttPacket {
	public String appId = "";
	// the push token
	public String clientId = "";
	public long uid;
	public String[] topics = new String[0];

	public MqttTopicsPacket() {
	}

	public MqttTopicsPacket(byte[] data, int pos) {
		super(data, pos);
		setMsgId(readLong());
		clientId = readUTF();
		uid = readLong();
		appId = readUTF();
		List<String> list = new ArrayList<String>();
		while (hasMore())
			list.add(readUTF());
		topics = list.toArray(new String[list.size()]);
	}

	public byte[] toBytes() {
		byte[][] body = new byte[4 + topics.length][];
		body[0] = MqttUtils.LongToUTF(getMsgId().longValue());
		body[1] = MqttUtils.StringToUTF(clientId);
		body[2] = MqttUtils.LongToUTF(uid);
		body[3] = MqttUtils.StringToUTF(appId);
		for (int i = 0; i < topics.length; i++)
			body[4 + i] = MqttUtils.StringToUTF(topics[i]);
		return createMessage(body);
	}

	public void setTopics(String[] topics) {
		this.topics = topics;
	}

	public String[] getTopics() {
		return topics;
	}
}
