/*
 * Mutable description of one HTTP request for HttpClient.send: URL, method, body, headers, a code
 * echoed into the response, and a timeout used as both the connect and read limit in milliseconds.
 */
package com.dalneno.videopaper.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析网站请求实体
 */
public class HttpRecord {

    public String url;
    public String method;
    public String body;
    public Map<String, Object> headers = new HashMap<>();
    public int code;
    public int time;//超时时间

    @Override
    public String toString(){
        // Leaves out the URL and code; prints method, time and body, then one line per header.
        StringBuffer sb = new StringBuffer();

        sb.append("method:" + method + "\n");
        sb.append("time:" + time + "\n");
        sb.append("data:" + body + "\n");

        sb.append("head:\n");
        for(String key : headers.keySet()){
            sb.append(key + ":" + headers.get(key) + "\n");
        }

        return sb.toString();
    }
}
