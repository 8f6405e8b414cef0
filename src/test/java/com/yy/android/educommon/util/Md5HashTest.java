package com.yy.android.educommon.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5HashTest {

	/** RFC 1321 vectors; the empty string's digest has a 0x00 byte, which must stay two hex digits. */
	@Test
	public void knownVectors() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Hash.md5(""));
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", Md5Hash.md5("message digest"));
	}
}
