/*
 * Subscription-status reply packet: decoded only, with no body fields, and dispatched to its
 * processor.
 */
package com.ibm.mqtt;

public class MqttIsSubsAck extends MqttPacket {

	public MqttIsSubsAck(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
