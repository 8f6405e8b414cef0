/*
 * Holds the client's session settings behind getters and setters: client, device and app ids, app
 * and SDK version strings, a numeric user id, a platform byte and a topic list. Each field starts
 * with a default, which its getter returns until a setter replaces it. Topics accumulate across
 * setTopic calls rather than being replaced.
 */
package com.ibm.mqtt;

import java.util.ArrayList;

public class MqttContext {
	private String 			clientid = "";
	private String 			deviceid = "myDeviceId";
	private String 			appid = "";
	private String 			appVersion = "1.0.0";
	private String 			sdkVersion = "1.0.0";
	private long 			yyuid = 0;
	private byte 			platform = 0;
	private ArrayList<String> topics = new ArrayList<String>();
	
	/**
	 * Protected, unlike the other setters, so only subclasses and classes in this package can
	 * assign the client id.
	 */
	protected void setClientId(String clientid) {
		this.clientid 	= clientid;
	}
	
	public String getClientId() {
		return this.clientid;
	}
	
	public void setAppVersion(String version) {
		this.appVersion = version;
	}
	
	public String getAppVersion() {
		return this.appVersion;
	}
	
	public void setSdkVersion(String version) {
		this.sdkVersion = version;
	}
	
	public String getSdkVersion() {
		return this.sdkVersion;
	}
	
	public void setDeviceId(String deviceid) {
		this.deviceid = deviceid;
	}
	
	public String getDeviceId() {
		return this.deviceid;
	}
	
	public void setAppId(String appid) {
		this.appid 		= appid;
	}
	
	public String getAppId() {
		return this.appid;
	}
	
	public void setYYUid(long yyuid) {
		this.yyuid 		= yyuid;
	}
	
	public long getYYUid() {
		return this.yyuid;
	}
	
	public void setPlatform(byte platform) {
		this.platform 	= platform;
	}
	
	public byte getPlatform() {
		return this.platform;
	}
	
	/**
	 * Builds a fresh array of the current topics in insertion order, so writes into the returned
	 * array leave the stored list untouched.
	 */
	public String[] getTopic() {
		return topics.toArray(new String[topics.size()]);
	}
	
	/**
	 * Appends each given topic not already held, in array order; null or empty input changes
	 * nothing. A null element never matches, so every null is appended: {"a", null, "a"} on an
	 * empty list gives [a, null].
	 */
	public void setTopic(String[] _topics) {
		if(null != _topics && _topics.length > 0) {
			for (int i = 0; i < _topics.length; i++) {
				boolean have = false;
				
				for (int j = 0; j < topics.size(); j++) {
					if(null != _topics[i] && _topics[i].equals(topics.get(j))) {
						have = true;
						break;
					}
				}
				
				if(!have) {
					topics.add(_topics[i]);
				}
			}
		}
	}
}
