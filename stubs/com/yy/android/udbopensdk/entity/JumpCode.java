/*
 * Stand-in for the sign-in SDK, not the real library: a ticket exchanged for the signed-in uid,
 * whose otps bytes are computed from the login's session.
 */
package com.yy.android.udbopensdk.entity;

public class JumpCode {
	private final byte[] otps;

	public JumpCode(byte[] otps) {
		this.otps = otps;
	}

	public byte[] getOtps() {
		return otps;
	}
}
