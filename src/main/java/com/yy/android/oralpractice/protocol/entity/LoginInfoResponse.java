package com.yy.android.oralpractice.protocol.entity;

/**
 * Reply of the teacher check, the teacher assignment and the nick submission: code 0 is success,
 * the check answers -1 when no teacher is assigned yet.
 */
public class LoginInfoResponse {
	public int code;
}
