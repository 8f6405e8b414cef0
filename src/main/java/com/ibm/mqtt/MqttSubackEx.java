package com.ibm.mqtt;

public class MqttSubackEx extends MqttPacket {

	public MqttSubackEx() {
		setMsgType(Mqtt.SUBACKEX);
	}

	public MqttSubackEx(byte[] data, int pos) {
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
