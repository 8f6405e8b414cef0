/*
 * Defines the numeric message types and maps a type to the packet class that parses it. decode
 * hands the whole packet array and the body offset to that class's (byte[], int) constructor,
 * which reads its fields from the offset onwards. The returned packet is then dispatched through
 * its process method to an MqttProcessor overload.
 */
package com.ibm.mqtt;

public class Mqtt {
	// message types, the two first bytes of every packet
	public static final short CONNECT			= 1;
	public static final short CONNACK			= 2;
	public static final short PUBLISH			= 3;
	public static final short PUBACK			= 4;
	public static final short PUBREC			= 5;
	public static final short PUBREL			= 6;
	public static final short PUBCOMP			= 7;
	public static final short SUBSCRIBE			= 8;
	public static final short SUBACK			= 9;
	public static final short UNSUBSCRIBE		= 10;
	public static final short UNSUBACK			= 11;
	public static final short PINGREQ			= 12;
	public static final short PINGRESP			= 13;
	public static final short DISCONNECT		= 14;
	public static final short ISSUBS			= 15;
	public static final short ISSUBSACK			= 16;
	/**
	 * Types 15 to 24 lie beyond standard MQTT's range, which ends at 14 with DISCONNECT.
	 */
	public static final short APPLYTOKEN		= 17;
	public static final short APPLYTOKENACK		= 18;
	public static final short LOGOUT			= 19;
	public static final short LOGOUTACK			= 20;
	public static final short SUBSCRIBEEX		= 21;
	public static final short SUBACKEX			= 22;
	public static final short UNSUBSCRIBEEX		= 23;
	public static final short UNSUBACKEX		= 24;

	// bytes holds one whole packet, its body starting at offset
	public static MqttPacket decode(byte[] bytes, int offset, short type) throws MqttException {
		// The type is passed in instead of being read here. For example, a packet whose first two
		// bytes are 0x00 0x03 would be passed type 3 and come back as an MqttPublish, whose
		// constructor reads the type and QoS again from the first three bytes.
		switch (type) {
		case CONNECT:		return new MqttConnect(bytes, offset);
		case CONNACK:		return new MqttConnack(bytes, offset);
		case PUBLISH:		return new MqttPublish(bytes, offset);
		case PUBACK:		return new MqttPuback(bytes, offset);
		case PUBREC:		return new MqttPubrec(bytes, offset);
		case PUBREL:		return new MqttPubrel(bytes, offset);
		case PUBCOMP:		return new MqttPubcomp(bytes, offset);
		case SUBSCRIBE:		return new MqttSubscribe(bytes, offset);
		case SUBACK:		return new MqttSuback(bytes, offset);
		case UNSUBSCRIBE:	return new MqttUnsubscribe(bytes, offset);
		case UNSUBACK:		return new MqttUnsuback(bytes, offset);
		case PINGREQ:		return new MqttPingreq(bytes, offset);
		case PINGRESP:		return new MqttPingresp(bytes, offset);
		case DISCONNECT:	return new MqttDisconnect(bytes, offset);
		case ISSUBS:		return new MqttIsSubs(bytes, offset);
		case ISSUBSACK:		return new MqttIsSubsAck(bytes, offset);
		case APPLYTOKEN:	return new MqttApplyToken(bytes, offset);
		case APPLYTOKENACK:	return new MqttApplyTokenAck(bytes, offset);
		case LOGOUT:		return new MqttLogOut(bytes, offset);
		case LOGOUTACK:		return new MqttLogOutAck(bytes, offset);
		case SUBSCRIBEEX:	return new MqttSubscribeEx(bytes, offset);
		case SUBACKEX:		return new MqttSubackEx(bytes, offset);
		case UNSUBSCRIBEEX:	return new MqttUnsubscribeEx(bytes, offset);
		case UNSUBACKEX:	return new MqttUnsubackEx(bytes, offset);
		// Any other value, zero and negatives included, throws an MqttException that names the
		// type, so callers never receive null.
		default:
			throw new MqttException("unknown message type:" + type);
		}
	}
}
