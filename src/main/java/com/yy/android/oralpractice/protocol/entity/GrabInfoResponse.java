package com.yy.android.oralpractice.protocol.entity;

/**
 * Reply of the scratch-card query: code 0 carries the prize in grabUser.tname, -4 means no prize.
 */
public class GrabInfoResponse {
	public int code;
	public GrabUser grabUser;

	public static class GrabUser {
		public int tname;
	}
}
