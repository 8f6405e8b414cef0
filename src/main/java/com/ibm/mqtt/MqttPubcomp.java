/*
 * Publish-complete packet whose body is only a message id, parsed and written by MqttMsgIdPacket.
 */
package com.ibm.mqtt;

public class MqttPubcomp extends MqttMsgIdPacket {

	public MqttPubcomp() {
		setMsgType(Mqtt.PUBCOMP);
	}

	public MqttPubcomp(byte[] data, int pos) {
		super(data, pos);
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}
}
