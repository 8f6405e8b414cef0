/*
 * Subscription-status query packet: decoded only, with no body fields, and dispatched to its
 * processor.
 */
package com.ibm.mqtt;

public class MqttIsSubs extends MqttPacket {

	public MqttIsSubs(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
