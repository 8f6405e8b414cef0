/*
 * Stand-in for the sign-in SDK, not the real library: the answer to an SMS code login. On success
 * resCode is 0, yyuid is the phone's uid and loginData holds the new login's session bytes.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class SMS2LoginResAck implements IUdbResult {
	public int resCode;
	public long yyuid;
	public byte[] loginData;
	private final String resCodeInfo;

	public SMS2LoginResAck(int resCode, String resCodeInfo, long yyuid, byte[] loginData) {
		this.resCode = resCode;
		this.resCodeInfo = resCodeInfo;
		this.yyuid = yyuid;
		this.loginData = loginData;
	}

	public String getResCodeInfo() {
		return resCodeInfo;
	}
}
