/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, 32 characters for the 16-byte
 * digest.
 */
package com.dalneno.videopaper.maker.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(String str) {
        String s = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            s = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder ret = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes negative bytes positive, e.g. -1 becomes 255 and prints
            // "ff".
            String hex = Integer.toString(bytes[i] & 0xFF, 16);
            if (hex.length() == 1) hex = '0' + hex;
            ret.append(hex);
        }
        return ret.toString();
    }
}
