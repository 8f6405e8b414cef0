package com.ibm.mqtt;

public class MqttPubrec extends MqttPacket {

	public MqttPubrec() {
		setMsgType(Mqtt.PUBREC);
	}

	public MqttPubrec(byte[] data, int pos) {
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
