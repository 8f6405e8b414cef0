/*
 * Receiver for a lost connection, incoming publications (topic, payload, QoS, retained flag) and
 * numbered errors.
 */
package com.ibm.mqtt;

public interface MqttSimpleCallback {

	public void connectionLost() throws Exception;

	public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;

	public void onError(int errorCode, String errorString);
}
