/*
 * Publish packet made of a topic, a message id present only when QoS is above zero, and the rest
 * of the body as payload. toBytes writes the same parts in the same order.
 */
package com.ibm.mqtt;

public class MqttPublish extends MqttPacket {
	public String topicName = "";
	private byte[] payload = new byte[0];

	public MqttPublish() {
		setMsgType(Mqtt.PUBLISH);
	}

	// topic, message id when QoS > 0, then the payload up to the end
	public MqttPublish(byte[] data, int pos) {
		super(data, pos);
		topicName = readUTF();
		if (getQos() > 0)
			setMsgId(readLong());
		// The payload takes all remaining bytes, so it has no length prefix and may be empty.
		payload = readRest();
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		// With QoS 0 an empty part is written in place of the id, matching the decoder, which
		// reads no id in that case.
		return createMessage(MqttUtils.StringToUTF(topicName),
				getQos() > 0 ? MqttUtils.LongToUTF(getMsgId().longValue()) : new byte[0], payload);
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
