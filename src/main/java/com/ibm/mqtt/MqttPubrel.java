package com.ibm.mqtt;

public class MqttPubrel extends MqttPacket {

	public MqttPubrel() {
		setMsgType(Mqtt.PUBREL);
	}

	public MqttPubrel(byte[] data, int pos) {
		super(data, pos);
		setMsgId(readLong());
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage(MqttUtils.LongToUTF(getMsgId().longValue()));
	}
}
