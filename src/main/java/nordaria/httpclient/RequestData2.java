/*
 * Describes one request for HttpClient.request: its url, method, headers, fallback body text, tag,
 * and the time value used when the client is built.
 */
package nordaria.httpclient;

import java.util.HashMap;
import java.util.Map;

public class RequestData2 {

    public String url;
    public Map<String, Object> headers = new HashMap<String, Object>();
    public String data;
    public String method;
    /**
     * HTTP请求超时时长
     */
    public int time;

    /**
     * 标签
     */
    public String tag;

    public int status;


    /**
     * Writes the method, time and data, then one line per header; url, tag and status are left
     * out.
     */
    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("method:" + method + "\n");
        b.append("time:" + time + "\n");
        b.append("data:" + data + "\n");
        b.append("head:" + "\n");
        for (String key : headers.keySet()) {
            b.append(key + ":" + headers.get(key) + "\n");
        }
        return b.toString();
    }
}
