/*
 * Client operations for a push connection: register a logger and a callback, connect with a
 * keep-alive, subscribe a uid and app id to topics, query state, disconnect and log out.
 */
package com.ibm.mqtt;

public interface IMqttClient {

	public void registerLog(ILogger logger);

	public void registerSimpleHandler(MqttSimpleCallback callback);

	public void connect(MqttContext context, short keepAlive) throws MqttException;

	public boolean isConnected();

	public boolean isSubscribe() throws MqttException;

	public void subscribe(long yyUid, String appId, String[] topics) throws MqttException;

	public void disconnect() throws MqttPersistenceException;

	public void logout(long yyUid, String appId, byte platform);
}
