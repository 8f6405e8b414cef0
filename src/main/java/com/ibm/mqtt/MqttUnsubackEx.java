/*
 * UNSUBACKEX packet, either created with its type set or read from data at pos, and passed to the
 * processor by process.
 */
package com.ibm.mqtt;

public class MqttUnsubackEx extends MqttMsgIdPacket {

	public MqttUnsubackEx() {
		setMsgType(Mqtt.UNSUBACKEX);
	}

	public MqttUnsubackEx(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
