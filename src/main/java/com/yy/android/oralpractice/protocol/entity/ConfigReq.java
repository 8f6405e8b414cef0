/*
 * A plain holder filled only by its constructor; the field names are what a field-based JSON
 * serializer writes as keys, so renaming one changes the request.
 */
package com.yy.android.oralpractice.protocol.entity;

/**
 * Remote config request, sent as the JSON body.
 */
public class ConfigReq {
	public String channel;
	public int platform;
	public String appId;
	public int version;
	public String appKey;

	public ConfigReq(String channel, int platform, String appId, int version, String appKey) {
		this.channel = channel;
		this.platform = platform;
		this.appId = appId;
		this.version = version;
		this.appKey = appKey;
	}
}
