/*
 * Visitor over packet kinds. Each packet's process method calls the overload for its own class, so
 * handling is chosen by overload resolution and not by a switch on msgType. An implementation must
 * provide every listed overload.
 */
package com.ibm.mqtt;

public interface MqttProcessor {

	/**
	 * Request kinds such as connect and subscribe appear as well, because Mqtt.decode builds those
	 * from bytes too.
	 */
	public void process(MqttConnect connect) throws MqttException;

	public void process(MqttConnack connack) throws MqttException;

	public void process(MqttPublish publish) throws MqttException;

	public void process(MqttPuback puback) throws MqttException;

	public void process(MqttPubrec pubrec) throws MqttException;

	public void process(MqttPubrel pubrel) throws MqttException;

	public void process(MqttPubcomp pubcomp) throws MqttException;

	public void process(MqttSubscribe subscribe) throws MqttException;

	public void process(MqttSuback suback) throws MqttException;

	public void process(MqttUnsubscribe unsubscribe) throws MqttException;

	public void process(MqttUnsuback unsuback) throws MqttException;

	public void process(MqttPingreq pingreq) throws MqttException;

	public void process(MqttPingresp pingresp) throws MqttException;

	public void process(MqttDisconnect disconnect) throws MqttException;

	public void process(MqttIsSubs issubs) throws MqttException;

	public void process(MqttIsSubsAck issubsAck) throws MqttException;

	public void process(MqttApplyToken applyToken) throws MqttException;

	public void process(MqttApplyTokenAck applyTokenAck) throws MqttException;

	public void process(MqttLogOutAck logoutAck) throws MqttException;

	/**
	 * The Ex kinds have separate overloads, so a handler for subscribe does not receive
	 * subscribeex packets.
	 */
	public void process(MqttUnsubackEx unsubAckex) throws MqttException;

	public void process(MqttUnsubscribeEx unsubex) throws MqttException;

	public void process(MqttSubackEx subAckex) throws MqttException;

	public void process(MqttSubscribeEx subex) throws MqttException;
}
