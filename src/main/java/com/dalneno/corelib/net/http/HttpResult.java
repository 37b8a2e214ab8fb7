package com.dalneno.corelib.net.http;

/**
 * The response of an HttpRequester post; the body is the response string.
 */
public class HttpResult extends ServerResponse {

    public String getResponseString() {
        return getBody();
    }
}
