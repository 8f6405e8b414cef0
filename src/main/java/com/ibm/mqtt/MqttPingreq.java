/*
 * Keep-alive ping with an empty body; toBytes gives the three header bytes and a zero length byte.
 */
package com.ibm.mqtt;

public class MqttPingreq extends MqttPacket {

	public MqttPingreq() {
		setMsgType(Mqtt.PINGREQ);
	}

	public MqttPingreq(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage();
	}
}
