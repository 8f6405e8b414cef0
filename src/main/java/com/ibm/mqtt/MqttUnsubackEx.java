package com.ibm.mqtt;

public class MqttUnsubackEx extends MqttPacket {

	public MqttUnsubackEx() {
		setMsgType(Mqtt.UNSUBACKEX);
	}

	public MqttUnsubackEx(byte[] data, int pos) {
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
