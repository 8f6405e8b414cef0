/*
 * Logout reply with a result byte and a uid. Decoding reads the byte, then the uid as a UTF
 * decimal string, and toBytes writes them in the same order.
 */
package com.ibm.mqtt;

public class MqttLogOutAck extends MqttPacket {
	private byte rc;
	private long yyuid;

	public MqttLogOutAck() {
		setMsgType(Mqtt.LOGOUTACK);
	}

	public MqttLogOutAck(byte[] data, int pos) {
		super(data, pos);
		rc = readByte();
		yyuid = readLong();
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		return createMessage(new byte[] { rc }, MqttUtils.LongToUTF(yyuid));
	}

	public void setRc(byte rc) {
		this.rc = rc;
	}

	public byte getRc() {
		return rc;
	}

	public void setYyuid(long yyuid) {
		this.yyuid = yyuid;
	}

	public long getYyuid() {
		return yyuid;
	}
}
