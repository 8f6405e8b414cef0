/*
 * Connect reply whose body is the single return-code byte, read on decode and written back by
 * toBytes.
 */
package com.ibm.mqtt;

public class MqttConnack extends MqttPacket {
	// 0 accepted
	public byte returnCode;

	public MqttConnack() {
		setMsgType(Mqtt.CONNACK);
	}

	public MqttConnack(byte[] data, int pos) {
		super(data, pos);
		returnCode = readByte();
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage(new byte[] { returnCode });
	}
}
