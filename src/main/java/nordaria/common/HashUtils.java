/*
 * Computes lowercase hexadecimal MD5 digests of byte arrays, UTF-8 strings and file contents, and
 * each of these goes through toHex. Null input, a missing file or any failure is logged and gives
 * "", so callers test for an empty result instead of catching. hashImei builds on the string
 * digest to turn an identifier into a stable non-negative int.
 */
package nordaria.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import nordaria.log.ErrorLogger;

/**
 * Description: MD5摘要(小写十六进制)
 */
public class HashUtils {

    public static String md5(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(data));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Encoding as UTF-8 first makes the digest independent of the device's default
            // charset.
            return md5(text.getBytes("UTF-8"));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String hashName(String text) {
        return md5(text);
    }

    /** 文件内容的MD5, 读失败为"" */
    public static String getFileMd5(File file) {
        // Directories and nonexistent paths are turned away before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Reading in 8 KB blocks keeps large files out of memory, and only the n bytes
            // actually read are fed to the digest.
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    ErrorLogger.log(ignored);
                }
            }
        }
    }

    public static String computeHash(File file) {
        return getFileMd5(file);
    }

    /** 由IMEI得到的非负整数, 用来把设备均匀分到不同时段 */
    public static int hashImei(String imei) {
        String md5 = md5(imei == null ? "" : imei);
        if (md5.length() < 8) {
            return 0;
        }
        // The first 8 hex digits form a 32-bit value that is masked to 31 bits. For example,
        // "ffffffff" gives 4294967295 & 0x7fffffff = 2147483647, and "80000001" gives 1.
        return (int) (Long.parseLong(md5.substring(0, 8), 16) & 0x7fffffffL);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf undoes the sign extension of negative bytes: 0xAB is -85, shifting
            // gives -6, and -6 & 0xf is 10, which forDigit prints as 'a'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
