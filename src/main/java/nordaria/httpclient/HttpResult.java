/*
 * Outcome of HttpClient.request: the reply status, the merged headers and the Base64-encoded body.
 */
package nordaria.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {
    /**
     * 0 成功，1 HTTP请求未成功，2 请求异常
     */
    public int result;

    public Map<String, Object> headers = new HashMap<String, Object>();

    /**
     * 数据
     */
    public String body;

    /**
     * Copied from RequestData2.status, not from the reply.
     */
    public int code;

    /**
     * HTTP请求状态吗
     */
    public int statusCode;

    /**
     * 请求的url
     */
    public String url;

    /**
     * 标签
     */
    public String tag;
}
