/*
 * Stand-in for the sign-in SDK's device helper, not the real library: it reads no phone state and
 * gives a 15-digit device id derived from the build fingerprint, the same on every call.
 */
package com.yy.android.udbopensdk.utils;

import android.os.Build;

public class CommonUtils {
	public static String getImei() {
		long id = Math.abs((long) String.valueOf(Build.FINGERPRINT).hashCode() * 2654435761L);
		return String.format("%015d", id % 1000000000000000L);
	}
}
