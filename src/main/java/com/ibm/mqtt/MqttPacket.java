package com.ibm.mqtt;

import java.io.Serializable;

/**
 * On the wire: two bytes of message type, one flag byte (QoS in bits 1-2), the remaining length
 * in MQTT's 7-bit variable-length form, then the body.
 */
public abstract class MqttPacket implements Serializable {
	protected byte[] message;
	private short msgType;
	private int qos;
	private long msgId;
	// read position of the decoding constructors
	private transient int pos;

	public MqttPacket() {
	}

	public MqttPacket(byte[] data) {
		message = data;
		msgType = (short) (((data[0] & 0xff) << 8) | (data[1] & 0xff));
		qos = (data[2] >> 1) & 0x03;
	}

	public MqttPacket(byte[] data, int pos) {
		this(data);
		this.pos = pos;
	}

	public abstract void process(MqttProcessor processor) throws MqttException;

	// the three header bytes; subclasses add the body and call createMsgLength
	public byte[] toBytes() {
		return header();
	}

	private byte[] header() {
		return new byte[] { (byte) (msgType >> 8), (byte) msgType, (byte) (qos << 1) };
	}

	// inserts the remaining length after the three header bytes of message
	protected void createMsgLength() {
		int length = message.length - 3;
		byte[] lengthBytes = new byte[4];
		int n = 0;
		do {
			byte digit = (byte) (length % 128);
			length /= 128;
			if (length > 0)
				digit |= 0x80;
			lengthBytes[n++] = digit;
		} while (length > 0);
		byte[] tmp = new byte[message.length + n];
		System.arraycopy(message, 0, tmp, 0, 3);
		System.arraycopy(lengthBytes, 0, tmp, 3, n);
		System.arraycopy(message, 3, tmp, 3 + n, message.length - 3);
		message = tmp;
	}

	// header and the given body parts, with the remaining length
	protected byte[] createMessage(byte[]... body) {
		int length = 3;
		for (byte[] part : body)
			length += part.length;
		message = new byte[length];
		System.arraycopy(header(), 0, message, 0, 3);
		length = 3;
		for (byte[] part : body) {
			System.arraycopy(part, 0, message, length, part.length);
			length += part.length;
		}
		createMsgLength();
		return message;
	}

	protected String readUTF() {
		String s = MqttUtils.UTFToString(message, pos);
		pos += MqttUtils.UTFLength(message, pos);
		return s;
	}

	protected long readLong() {
		return Long.parseLong(readUTF());
	}

	protected byte readByte() {
		return message[pos++];
	}

	// the body bytes not read yet
	protected byte[] readRest() {
		byte[] rest = new byte[message.length - pos];
		System.arraycopy(message, pos, rest, 0, rest.length);
		pos = message.length;
		return rest;
	}

	protected boolean hasMore() {
		return pos < message.length;
	}

	public void setMsgType(short msgType) {
		this.msgType = msgType;
	}

	public void setQos(int qos) {
		this.qos = qos;
	}

	public int getQos() {
		return qos;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public Long getMsgId() {
		return Long.valueOf(msgId);
	}
}
