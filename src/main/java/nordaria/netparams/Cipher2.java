package nordaria.netparams;

import java.util.Map;

import nordaria.core2.HttpRequest;
import nordaria.core2.HttpResponse;

/**
 * A POST sender for the lock screen's server calls that can try again when the request itself
 * fails (no answer from the server).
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
}
