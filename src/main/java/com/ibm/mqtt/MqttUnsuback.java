/*
 * Receive-only UNSUBACK: built solely from data at pos, then passed to the processor.
 */
package com.ibm.mqtt;

public class MqttUnsuback extends MqttPacket {

	public MqttUnsuback(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
