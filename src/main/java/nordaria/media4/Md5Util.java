/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters.
 */
package nordaria.media4;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nordaria.log.ErrorLogger;

/**
 * MD5 工具
 */
public class Md5Util {

    /**
     * 生成字符串的md5校验值
     */
    public static String md5(String input) {
        // Stays empty when the MD5 algorithm is unavailable.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");  
            // Uses the platform default charset, so non-ASCII text hashes differently under
            // another default.
            md.update(input.getBytes());  
            result = toHex(md.digest());
        }
        catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    /**
     * 生成16进制的校验字符串
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        String s;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes each byte unsigned: byte -1 becomes "ff", and 10 becomes
            // "a", which is then padded to "0a".
            s = Integer.toString(bytes[i] & 0xFF, 16);
            if (s.length() == 1) {
                s = "0" + s;
            }
            builder.append(s);
        }
        return builder.toString();
    }
}
