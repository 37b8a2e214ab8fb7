package com.dalneno.corelib.net;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.DigestUtil;

import java.util.Map;

/**
 * Adds the request headers the server checks: the product id, the time of the request, the user's
 * token when signed in, and a signature over them and the body.
 */
public class RequestSigner {

    public static void sign(Map<String, String> headers, String body) {
        sign(headers, body, null);
    }

    public static void sign(Map<String, String> headers, String body, String token) {
        String pid = String.valueOf(AppPaths.PRODUCT_ID);
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("PID", pid);
        headers.put("Timestamp", timestamp);
        if (token != null && !token.isEmpty()) {
            headers.put("Token", token);
        }
        headers.put("Sign", DigestUtil.md5(pid + timestamp + (token == null ? "" : token) + (body == null ? "" : body)));
    }
}
