/*
 * Logout request packet carrying a user id, app id and platform byte; it is Serializable so
 * MqttRequestPersistence can write pending logouts to a file and read them back. toBytes takes the
 * first three bytes of the superclass encoding, appends the encoded user id, the encoded app id
 * and the platform byte, then calls createMsgLength on the assembled buffer.
 */
package com.ibm.mqtt;

import java.io.Serializable;

public class MqttLogOut extends MqttPacket implements Serializable {
	private long yyuid;
	private String appid;
	private byte platform;

	public MqttLogOut(byte[] data, int pos) {
		super(data);
		yyuid = 0;
		appid = "";
		platform = 0;
		setMsgType(Mqtt.LOGOUT);
	}

	public MqttLogOut() {
		yyuid = 0;
		appid = "";
		platform = 0;
		setMsgType(Mqtt.LOGOUT);
	}

	public void process(MqttProcessor processor) {
	}

	public byte[] toBytes() {
		byte yyuidbytes[] = MqttUtils.LongToUTF(yyuid);
		byte appidbytes[] = MqttUtils.StringToUTF(appid);
		// Buffer size is 3 header bytes plus both encodings plus one platform byte; with a 10-byte
		// id encoding and a 5-byte app id encoding that is 1 + 2 + 10 + 5 + 1 = 19 bytes, and the
		// platform byte lands at index 3 + 10 + 5 = 18.
		message = new byte[1 + 2 + yyuidbytes.length + appidbytes.length + 1];
		// Only the first three bytes of the superclass encoding are kept, so the body always
		// starts at offset 3.
		System.arraycopy(super.toBytes(), 0, message, 0, 3);
		System.arraycopy(yyuidbytes, 0, message, 3, yyuidbytes.length);
		System.arraycopy(appidbytes, 0, message, 3 + yyuidbytes.length,
				appidbytes.length);
		message[3 + yyuidbytes.length + appidbytes.length] = platform;
		createMsgLength();
		return message;
	}

	void setYyuid(long yyuid) {
		this.yyuid = yyuid;
	}

	long getYyuid() {
		return yyuid;
	}

	void setAppid(String appid) {
		this.appid = appid;
	}

	String getAppid() {
		return appid;
	}

	void setPlatform(byte platform) {
		this.platform = platform;
	}

	byte getPlatform() {
		return platform;
	}
}
