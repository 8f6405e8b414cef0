/*
 * Token request packet with an empty body; toBytes yields the three header bytes plus a zero
 * length byte.
 */
package com.ibm.mqtt;

public class MqttApplyToken extends MqttPacket {

	public MqttApplyToken() {
		setMsgType(Mqtt.APPLYTOKEN);
	}

	public MqttApplyToken(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage();
	}
}
