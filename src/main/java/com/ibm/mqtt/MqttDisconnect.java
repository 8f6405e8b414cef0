/*
 * Disconnect packet: decoded only, with no body fields, and dispatched to its processor.
 */
package com.ibm.mqtt;

public class MqttDisconnect extends MqttPacket {

	public MqttDisconnect(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
