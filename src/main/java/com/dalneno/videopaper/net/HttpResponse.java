/*
 * Result of HttpClient.send: outcome code, body text, the request's code echoed as requestTime,
 * response headers and the requested URL.
 */
package com.dalneno.videopaper.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    /**
     * 0=success
     * 1=http 请求不成功
     * 2=exception，解析过程中失败
     */
    public int resultCode;

    //相应消息的情况
    public String body;
    //返回请求的时间
    public int requestTime;
    //返回结果的header
    public Map<String, Object> headers = new HashMap<>();
    public String url;

}
