/*
 * Reverses a layered encoding in this order: URL-decode, Base64-decode, read the bytes as hex
 * text, turn the hex into bytes, then decrypt them with CryptoUtil's key and IV.
 */
package nordaria.util;

import android.text.TextUtils;

import nordaria.common.Base64Codec;
import nordaria.io.CryptoUtil;
import nordaria.log.ErrorLogger;

import java.net.URLDecoder;

/**
 * Decrypts URL-encoded, Base64 wrapped strings with {@link CryptoUtil#KEY}.
 */
public class StringDecryptor {
    public static String decrypt(String secret) {
        String value = secret;
        if (TextUtils.isEmpty(secret)) {
            // Empty or null input gives null.
            value = null;
        } else if (!TextUtils.isEmpty(secret)) {
            try {
                String url_decode = URLDecoder.decode(secret, "utf-8");

                byte[] s = Base64Codec.decode(url_decode);
                String hexEncoded = new String(s, "utf-8");
                byte bytes[] = CryptoUtil.hexToBytes(hexEncoded);
                byte desByte[] = CryptoUtil.decrypt(CryptoUtil.KEY, CryptoUtil.DESIV,
                        bytes);
                // Built with the platform default charset.
                value = new String(desByte);

            } catch (Exception e) {
                // On any failure the error is logged and the input string is returned unchanged.
                ErrorLogger.log(e);
            }
        }
        return value;
    }
}
