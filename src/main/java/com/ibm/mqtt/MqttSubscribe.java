/*
 * Receive-only SUBSCRIBE: built solely from data at pos, then passed to the processor.
 */
package com.ibm.mqtt;

public class MqttSubscribe extends MqttPacket {

	public MqttSubscribe(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
