/*
 * Reply carrying a token string: decoding reads one UTF field after the header, and toBytes writes
 * it back.
 */
package com.ibm.mqtt;

public class MqttApplyTokenAck extends MqttPacket {
	/**
	 * Starts empty so that toBytes on a packet built with no arguments still has a string to
	 * encode.
	 */
	private String token = "";

	public MqttApplyTokenAck() {
		setMsgType(Mqtt.APPLYTOKENACK);
	}

	public MqttApplyTokenAck(byte[] data, int pos) {
		super(data, pos);
		token = readUTF();
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage(MqttUtils.StringToUTF(token));
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
