package com.ibm.mqtt;

import java.nio.charset.Charset;

public class MqttUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	// MQTT UTF: two bytes of length, then the UTF-8 bytes
	public static byte[] StringToUTF(String str) {
		byte[] bytes = (str == null ? "" : str).getBytes(UTF8);
		byte[] utf = new byte[2 + bytes.length];
		utf[0] = (byte) (bytes.length >> 8);
		utf[1] = (byte) bytes.length;
		System.arraycopy(bytes, 0, utf, 2, bytes.length);
		return utf;
	}

	// a long goes on the wire as its decimal digits in MQTT UTF
	public static byte[] LongToUTF(long value) {
		return StringToUTF(Long.toString(value));
	}

	public static String UTFToString(byte[] data, int pos) {
		return new String(data, pos + 2, UTFLength(data, pos) - 2, UTF8);
	}

	// bytes taken by the MQTT UTF at pos, the two length bytes included
	public static int UTFLength(byte[] data, int pos) {
		return 2 + (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
	}
}
