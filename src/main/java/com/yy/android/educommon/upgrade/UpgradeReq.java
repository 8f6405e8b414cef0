/*
 * Carries the platform, version and device data for an upgrade check; UpgradeRequester turns it
 * into JSON with Gson, so the field names become the JSON keys.
 */
package com.yy.android.educommon.upgrade;

import com.google.gson.annotations.SerializedName;

public class UpgradeReq {
	public int platform;
	public int versionId;
	/**
	 * Written under the JSON key "version", not versionName.
	 */
	@SerializedName("version")
	public String versionName;
	public String appId;
	public String deviceId;
	
	public UpgradeReq() {
	}

	/**
	 * The versionCode argument is stored in versionId.
	 */
	public UpgradeReq(int platform, int versionCode, String versionName, String appId, String deviceId) {
		this.platform = platform;
		this.versionId = versionCode;
		this.versionName = versionName;
		this.appId = appId;
		this.deviceId = deviceId;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("UpgradeReq{");
		sb.append("platform=").append(platform);
		sb.append(", versionId=").append(versionId);
		sb.append(", versionName='").append(versionName).append('\'');
		sb.append(", appId='").append(appId).append('\'');
		sb.append(", deviceId='").append(deviceId).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
