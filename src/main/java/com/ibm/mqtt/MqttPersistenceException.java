/*
 * MqttException subtype, declared by disconnect, carrying only a message.
 */
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

	public MqttPersistenceException(String msg) {
		super(msg);
	}
}
