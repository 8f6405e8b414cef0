/*
 * Stand-in for the sign-in SDK, not the real library: the answer to a shortcut login with a stored
 * uid. resCode 0 means the uid is signed in again.
 */
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class LoginAck2 implements IUdbResult {
	public int resCode;
	public long yyuid;
	private final String resCodeInfo;

	public LoginAck2(int resCode, String resCodeInfo, long yyuid) {
		this.resCode = resCode;
		this.resCodeInfo = resCodeInfo;
		this.yyuid = yyuid;
	}

	public String getResCodeInfo() {
		return resCodeInfo;
	}
}
