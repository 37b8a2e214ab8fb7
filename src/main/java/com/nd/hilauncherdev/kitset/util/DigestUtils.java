/*
 * Hashes text to an uppercase hex MD5 string.
 */
package com.nd.hilauncherdev.kitset.util;

import java.security.MessageDigest;

public class DigestUtils {
    /** MD5 of the text's UTF-8 bytes, as hex. */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives a value from 0 to 255, so a byte of -1 prints "FF" and
                // 10 prints "0A", always with two digits.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
