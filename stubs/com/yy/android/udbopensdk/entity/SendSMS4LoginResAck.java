/*
 * Stand-in for the sign-in SDK, not the real library: the answer to a request for an SMS login
 * code. resCode 0 means the code was sent.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class SendSMS4LoginResAck implements IUdbResult {
	public int resCode;
	private final String resCodeInfo;

	public SendSMS4LoginResAck(int resCode, String resCodeInfo) {
		this.resCode = resCode;
		this.resCodeInfo = resCodeInfo;
	}

	public String getResCodeInfo() {
		return resCodeInfo;
	}
}
