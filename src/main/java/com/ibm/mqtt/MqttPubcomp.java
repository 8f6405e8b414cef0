package com.ibm.mqtt;

public class MqttPubcomp extends MqttPacket {

	public MqttPubcomp() {
		setMsgType(Mqtt.PUBCOMP);
	}

	public MqttPubcomp(byte[] data, int pos) {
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
