/*
 * PUBREL packet, either created with its type set or read from data at pos, and passed to the
 * processor by process.
 */
package com.ibm.mqtt;

public class MqttPubrel extends MqttMsgIdPacket {

	public MqttPubrel() {
		setMsgType(Mqtt.PUBREL);
	}

	public MqttPubrel(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
