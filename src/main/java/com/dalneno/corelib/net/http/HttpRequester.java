package com.dalneno.corelib.net.http;

import java.util.Map;

/**
 * Posts to one url of a service and reads the reply as an HttpResult. The body is sent in the
 * given charset's name as content type (UTF-8 in practice).
 */
public class HttpRequester extends HttpPoster {

    private final String charset;

    public HttpRequester(String url, String charset) {
        super(url);
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    protected ServerResponse createResponse() {
        return new HttpResult();
    }

    @Override
    public HttpResult post(Map<String, String> headers, String body) {
        return (HttpResult) super.post(headers, body);
    }
}
