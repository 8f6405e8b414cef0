/*
 * Holds the fields of a payment request as public strings for Gson to read or write, and toString
 * prints each of them on one readable line.
 */
package com.yy.android.educommon.share;

import com.google.gson.annotations.SerializedName;

public class WXPayReq {
	public String appid;
	public String sign;
	public String timestamp;
	public String noncestr;
	public String partnerid;
	public String prepayid;
	/**
	 * Java reserves package as a keyword, so the JSON key "package" is mapped onto packageValue.
	 */
	@SerializedName("package")
	public String packageValue;
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("WXPayReq{");
		sb.append("appid='").append(appid).append('\'');
		sb.append(", sign='").append(sign).append('\'');
		sb.append(", timestamp='").append(timestamp).append('\'');
		sb.append(", noncestr='").append(noncestr).append('\'');
		sb.append(", partnerid='").append(partnerid).append('\'');
		sb.append(", prepayid='").append(prepayid).append('\'');
		sb.append(", packageValue='").append(packageValue).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
