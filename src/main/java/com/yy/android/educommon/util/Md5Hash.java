/*
 * Hashes the string's bytes, encoded with the platform default charset, with MD5 and returns 32
 * lowercase hex characters, or null if MD5 is unavailable.
 */
package com.yy.android.educommon.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hash {
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }


        return toHex(hash);
    }

    private static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (byte b : bytes) {
            // Masking makes byte -1 become 255 ("ff"), and the padding below turns 0x0A into "0a"
            // rather than "a", keeping two characters per byte.
            int value = b & 0xFF;
            if (value < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }
        return hexString.toString();
    }
}
