/*
 * Checked exception carrying only a message, thrown for protocol and client errors.
 */
package com.ibm.mqtt;

public class MqttException extends Exception {

	public MqttException(String msg) {
		super(msg);
	}
}
