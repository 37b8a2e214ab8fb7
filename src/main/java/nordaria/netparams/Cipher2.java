package nordaria.netparams;

import android.net.Uri;

import java.util.Map;

import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;
import nordaria.io.CryptoUtil;

/**
 * The lock screen's server access: a POST sender that can try again when the request itself
 * fails (no answer from the server), and the encryption of request values.
 */
public class Cipher2 extends HttpRequest {

    public Cipher2(String url) {
        super(url);
    }

    /** Posts once, then up to retryCount more times while no answer came back. */
    public HttpResponse post(Map<String, String> headers, String body, int retryCount) {
        HttpResponse response = post(headers, body);
        for (int i = 0; i < retryCount && (response == null || !response.isRequestOK()); i++) {
            response = post(headers, body);
        }
        return response;
    }

    /** DES (CBC, PKCS5) encryption of the text with the key, as hex. */
    public static String encrypt(String text, String key) throws Exception {
        return CryptoUtil.encrypt(key, CryptoUtil.DESIV, text.getBytes("UTF-8"));
    }

    /** The value made safe for a URL query. */
    public static String encode(String value) {
        return Uri.encode(value);
    }
}
