/*
 * Hashes bytes with MD5 and renders the 16-byte digest as 32 lowercase hex characters, or returns
 * null on any exception.
 */
package com.fenrebex.shenghuofuwu.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要, 小写十六进制.
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            for (int i = 0; i < md.length; i++) {
                // The mask undoes sign extension: byte -1 gives index 15 for both halves, so it
                // prints as ff.
                str[i * 2] = HEX[(md[i] >>> 4) & 0xf];
                str[i * 2 + 1] = HEX[md[i] & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
