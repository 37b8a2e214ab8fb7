/*
 * Encrypts and decrypts bytes with DES in CBC mode and PKCS5 padding, converts between bytes and
 * lower-case hex, and hashes text with MD5. encrypt returns hex while decrypt takes raw bytes, so
 * hex must go through hexToBytes before decrypting.
 */
package nordaria.io;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Description: DES(CBC)加解密, 十六进制编码, MD5签名
 */
public class CryptoUtil {

    /** DES密钥(8字节)与向量 */
    public static final String KEY = "vpDesKey";
    public static final byte[] DESIV = new byte[8];

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * A new Cipher per call, so calls share no cipher state; DESKeySpec uses the first 8 UTF-8
     * bytes of the key and throws if there are fewer, and the IV must be 8 bytes.
     */
    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * @return 密文的十六进制
     */
    public static String encrypt(String key, byte[] iv, byte[] plain) throws Exception {
        // Padding rounds up to a whole 8-byte block: 5 plain bytes give 8 cipher bytes, 16 hex
        // characters, and 8 plain bytes give 16 cipher bytes, 32 characters.
        return toHex(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain));
    }

    public static byte[] decrypt(String key, byte[] iv, byte[] encrypted) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted);
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // An odd length drops the last character: "abc" gives one byte, 0xab.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Accepts upper or lower case; "ff" parses to 255 and the cast stores it as -1. A
            // non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static byte[] decode(String hex) {
        return hexToBytes(hex);
    }

    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first; the mask undoes sign extension, so
            // byte -91 (0xA5) gives 'a' then '5', "a5".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The 16-byte digest becomes 32 hex characters; a null text throws
            // NullPointerException inside the try, so it comes out wrapped as
            // IllegalStateException.
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * sign, hash and digest all return the same MD5 hex as md5.
     */
    public static String sign(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String digest(String text) {
        return md5(text);
    }
}
