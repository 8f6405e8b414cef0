/*
 * PUBREC packet, either created with its type set or read from data at pos, and passed to the
 * processor by process.
 */
package com.ibm.mqtt;

public class MqttPubrec extends MqttMsgIdPacket {

	public MqttPubrec() {
		setMsgType(Mqtt.PUBREC);
	}

	public MqttPubrec(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
