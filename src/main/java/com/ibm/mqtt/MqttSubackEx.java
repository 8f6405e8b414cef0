/*
 * SUBACKEX packet, either created with its type set or read from data at pos, and passed to the
 * processor by process.
 */
package com.ibm.mqtt;

public class MqttSubackEx extends MqttMsgIdPacket {

	public MqttSubackEx() {
		setMsgType(Mqtt.SUBACKEX);
	}

	public MqttSubackEx(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
