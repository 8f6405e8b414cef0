/*
 * Connect packet carrying flags, keep-alive, platform and the context strings. The decoding
 * constructor and toBytes use the same field order, so both must change together.
 */
package com.ibm.mqtt;

public class MqttConnect extends MqttPacket {
	public boolean CleanStart;
	public boolean TopicNameCompression;
	public short KeepAlive;
	public boolean Will;
	// client id (the push token), uid, app id, platform, device id and versions
	public MqttContext context = new MqttContext();

	public MqttConnect() {
		setMsgType(Mqtt.CONNECT);
	}

	public MqttConnect(byte[] data, int pos) {
		super(data, pos);
		byte flags = readByte();
		// Flag bits are 0x01 for topic name compression, 0x02 for clean start and 0x04 for will;
		// for example, flags 0x03 set the first two and clear Will.
		TopicNameCompression = (flags & 0x01) != 0;
		CleanStart = (flags & 0x02) != 0;
		Will = (flags & 0x04) != 0;
		// Keep-alive is two bytes, high byte first, read in left-to-right order; bytes 0x00 0x3C
		// give 60.
		KeepAlive = (short) (((readByte() & 0xff) << 8) | (readByte() & 0xff));
		context.setPlatform(readByte());
		context.setClientId(readUTF());
		context.setYYUid(readLong());
		context.setAppId(readUTF());
		context.setDeviceId(readUTF());
		context.setAppVersion(readUTF());
		context.setSdkVersion(readUTF());
	}

	public void process(MqttProcessor processor) throws MqttException {
		processor.process(this);
	}

	public byte[] toBytes() {
		byte flags = (byte) ((TopicNameCompression ? 0x01 : 0) | (CleanStart ? 0x02 : 0) | (Will ? 0x04 : 0));
		// Platform is the raw fourth byte after the flags and keep-alive. The uid is written with
		// LongToUTF and read back by readLong, which parses a UTF string as a decimal long.
		return createMessage(new byte[] { flags, (byte) (KeepAlive >> 8), (byte) KeepAlive, context.getPlatform() },
				MqttUtils.StringToUTF(context.getClientId()),
				MqttUtils.LongToUTF(context.getYYUid()),
				MqttUtils.StringToUTF(context.getAppId()),
				MqttUtils.StringToUTF(context.getDeviceId()),
				MqttUtils.StringToUTF(context.getAppVersion()),
				MqttUtils.StringToUTF(context.getSdkVersion()));
	}
}
