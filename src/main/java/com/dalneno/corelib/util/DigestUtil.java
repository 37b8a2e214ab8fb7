package com.dalneno.corelib.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: of bytes, of a text (UTF-8) and of a file's content.
 */
public class DigestUtil {

    public static String md5(byte[] data) {
        MessageDigest md = md5Digest();
        return hex(md.digest(data == null ? new byte[0] : data));
    }

    public static String md5(String text) {
        return md5(text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8")));
    }

    /** The MD5 of the file's content, or null when it cannot be read. */
    public static String digest(String filePath) {
        if (filePath == null) {
            return null;
        }
        MessageDigest md = md5Digest();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
