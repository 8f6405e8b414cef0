/*
 * Ping reply with an empty body, encoded like the request as three header bytes plus a zero length
 * byte.
 */
package com.ibm.mqtt;

public class MqttPingresp extends MqttPacket {

	public MqttPingresp() {
		setMsgType(Mqtt.PINGRESP);
	}

	public MqttPingresp(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage();
	}
}
