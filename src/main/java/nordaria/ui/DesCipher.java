package nordaria.ui;

import android.util.Log;

import nordaria.io.CryptoUtil;

/**
 * DES (CBC, PKCS5) encryption of the account requests' header fields and messages, as hex text.
 * The key and IV are the app's shared ones in CryptoUtil.
 */
public class DesCipher {

    public static final String HEADER_DES_KEY = CryptoUtil.KEY;
    public static final byte[] HEADER_DESIV = CryptoUtil.DESIV;

    public static String encrypt(String key, byte[] iv, byte[] plain) throws Exception {
        return CryptoUtil.encrypt(key, iv, plain);
    }

    /** Encrypts the text with the header key; null when that fails. */
    public static String encrypt(String text) {
        try {
            return encrypt(HEADER_DES_KEY, HEADER_DESIV, text.getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("DesCipher", "encrypt failed", e);
            return null;
        }
    }
}
