/*
 * UNSUBSCRIBEEX packet with the same body as SUBSCRIBEEX, read and written by MqttTopicsPacket;
 * only its type and processor dispatch differ.
 */
package com.ibm.mqtt;

public class MqttUnsubscribeEx extends MqttTopicsPacket {

	public MqttUnsubscribeEx() {
		setMsgType(Mqtt.UNSUBSCRIBEEX);
	}

	public MqttUnsubscribeEx(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
