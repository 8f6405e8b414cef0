package com.yy.android.oralpractice.protocol.entity;

/**
 * Reply of the nick query: code 0 with the stored nick, -1 when the user has none yet.
 */
public class NickInfoResponse {
	public int code;
	public String nick;
}
