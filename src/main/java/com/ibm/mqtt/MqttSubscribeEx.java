/*
 * SUBSCRIBEEX packet whose message id, client id, uid, app id and topics are read and written by
 * MqttTopicsPacket; process passes it to the processor.
 */
package com.ibm.mqtt;

public class MqttSubscribeEx extends MqttTopicsPacket {

	public MqttSubscribeEx() {
		setMsgType(Mqtt.SUBSCRIBEEX);
	}

	public MqttSubscribeEx(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
