/*
 * Byte-level crypto helpers: hex text is turned into bytes, data is decrypted with single DES in
 * CBC mode, encrypted or decrypted with triple DES in ECB mode, and encrypted with RSA under a
 * public key rebuilt from raw modulus and exponent bytes. rsaEncrypt reads the static modulus and
 * exponent fields, so they must be set before it runs. desDecrypt and buildRsaPublicKey log
 * failures and return null, while the triple DES methods and rsaEncrypt let exceptions reach the
 * caller.
 */
package nordaria.crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import nordaria.log.ErrorLogger;

public class CryptoUtils {

    /**
     * Raw unsigned big-endian bytes of the RSA modulus, read by rsaEncrypt; while null, BigInteger
     * throws inside buildRsaPublicKey, which then logs and returns null.
     */
    public static byte[] modulus = null;
    public static byte[] exponent = null;
    /*
	 * des加密的secretkey
	 */
    public static final String DES_SECRET_KEY = "";

    public static final String ALGORITHM_DES = "DES/CBC/PKCS7Padding";


    public static byte[] hexToBytes(String str) {
        //校验参数是否为空
        if (str == null || str.equals("")) {
            return null;
        }
        String passStr = str.toUpperCase();
        // 字符数组长度应该是偶数
        int byteLength = passStr.length() / 2;
        char[] hexChar = passStr.toCharArray();
        byte[] result = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // Each pair becomes high nibble then low nibble: "1a" is upper-cased to "1A", giving
            // 1<<4 | 10 = 26, i.e. 0x1A; "FF" gives 255, which casts to byte -1. An odd-length
            // input drops its last character because byteLength rounds down, so "ABC" gives one
            // byte.
            result[i] = (byte) (c2b(hexChar[i * 2]) << 4 | c2b(hexChar[i * 2 + 1]));
        }
        return result;
    }

    private static byte c2b(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] desDecrypt(String key, byte[] src) {
        byte[] dst = null;
        try {
            // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and rejects
            // shorter keys, which lands in the catch below.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey desKey = factory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES);

            // The key bytes also serve as the CBC initialization vector, and DES needs an 8-byte
            // IV, so init succeeds only for keys that encode to exactly 8 bytes.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            // 解密，获得最终结果
            dst = cipher.doFinal(src);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return dst;
    }

    public static byte[] desDecryptWithEmptyKey(byte[] bytes) {
        return desDecrypt(DES_SECRET_KEY, bytes);
    }

    public static byte[] tripleDesEncrypt(String key, byte[] bytes)
            throws Exception {
        // DESedeKeySpec uses the first 24 key bytes and throws for shorter keys; ECB mode takes no
        // IV, and every exception propagates to the caller.
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        SecretKey desKey = factory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey);
        return cipher.doFinal(bytes);
    }

    public static byte[] rsaEncrypt(String rsa_public_cer) throws Exception {

        // The key comes from the static modulus and exponent fields, not from the argument; the
        // argument's default-charset bytes are the plaintext.
        RSAPublicKey k = buildRsaPublicKey(modulus, exponent);
        String pbeciper = "RSA/None/PKCS1Padding";
        Cipher c = Cipher.getInstance(pbeciper, "");
        c.init(Cipher.ENCRYPT_MODE, k);
        return c.doFinal(rsa_public_cer.getBytes());
    }

    /**
     * 根据模数和指数构建RSA公钥。
     */
    public static RSAPublicKey buildRsaPublicKey(byte[] modulusBytes, byte[] exponentBytes) {
        RSAPublicKey publicKey = null;
        try {
            BigInteger m = new BigInteger(1,
                    modulusBytes);
            BigInteger e = new BigInteger(1,
                    exponentBytes);
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
            KeyFactory fact = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) fact.generatePublic(keySpec);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return publicKey;
    }

    public static byte[] tripleDesDecrypt(String key, byte[] bytes)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        SecretKey desKey = factory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey);
        return cipher.doFinal(bytes);
    }
}
