package com.ibm.mqtt;

/**
 * A packet whose body is its message id alone (pubrec, pubrel, pubcomp, subackex, unsubackex).
 */
public abstract class MqttMsgIdPacket extends MqttPacket {

	public MqttMsgIdPacket() {
	}

	public MqttMsgIdPacket(byte[] data, int pos) {
		super(data, pos);
		setMsgId(readLong());
	}

	public byte[] toBytes() {
		return createMessage(MqttUtils.LongToUTF(getMsgId().longValue()));
	}
}
