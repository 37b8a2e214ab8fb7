/*
 * Mutable result holder that HttpRequest.send fills and callers read. Several accessors are
 * aliases for the same field. getCode, getErrorCode, getResponseCode and getResultCode all return
 * resultCode, and getContent, getBody and getResponseMessage all return content. Every success
 * check reduces to resultCode equal to zero. HttpRequest.send never sets the paging fields;
 * whoever parses the content sets them.
 */
package nordaria.core2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 一次服务端请求的结果: 结果码(响应头ResultCode, 0为成功)、结果信息、响应内容,
 * 请求地址与耗时, 以及列表的翻页信息
 */
public class HttpResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 尚未得到服务端结果 */
    public static final int CODE_NONE = -1;
    /** 网络或读取失败 */
    public static final int CODE_NET_ERROR = -2;

    /**
     * Starts at CODE_NONE, so a result that was never filled does not count as success.
     */
    private int resultCode = CODE_NONE;
    /**
     * Empty instead of null until a message is set, although setMessage can still store null.
     */
    private String resultMessage = "";
    private String content;
    /**
     * Elapsed milliseconds of the request, set through setResponseInfo(long).
     */
    private long responseTime;
    private String requestUrl;
    /**
     * Start time in epoch milliseconds, set through setRequestInfo(long).
     */
    private long requestTime;
    /**
     * setResponseInfo(Map) swaps a null map for an empty one, so this field stays non-null; the
     * getter returns the live map.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    private int totalCount;
    private boolean hasMore;

    // ---------- 结果码 ----------
    public int getCode() {
        return resultCode;
    }

    public void setCode(int code) {
        this.resultCode = code;
    }

    public void setResultCode(int code) {
        this.resultCode = code;
    }

    public int getErrorCode() {
        return resultCode;
    }

    public void setErrorCode(int code) {
        this.resultCode = code;
    }

    public int getResponseCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        // Only zero counts as success; -1, -2 and HTTP status codes such as 500 are all failures.
        return resultCode == 0;
    }

    public boolean isRequestOK() {
        return isSuccess();
    }

    public boolean isValid() {
        return isSuccess();
    }

    public boolean hasError() {
        return !isSuccess();
    }

    public String getMessage() {
        return resultMessage;
    }

    public void setMessage(String message) {
        this.resultMessage = message;
    }

    // ---------- 内容 ----------
    /** 响应内容 */
    public String getResponseMessage() {
        return content;
    }

    public String getContent() {
        return content;
    }

    public String getBody() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * The setResponseInfo overloads pick a field by argument type: an int sets the code, a String
     * the content, a long the elapsed time and a Map the headers.
     */
    public void setResponseInfo(int code) {
        this.resultCode = code;
    }

    public void setResponseInfo(String content) {
        this.content = content;
    }

    public void setResponseInfo(long responseTime) {
        this.responseTime = responseTime;
    }

    public void setResponseInfo(Map<String, String> headers) {
        this.responseHeaders = headers == null ? new HashMap<String, String>() : headers;
    }

    public void setRequestInfo(String url) {
        this.requestUrl = url;
    }

    public void setRequestInfo(long requestTime) {
        this.requestTime = requestTime;
    }

    // ---------- 翻页 ----------
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * 非0表示还有下一页
     */
    public void setHasNext(int value) {
        // For example, 1 and -1 both mean more pages; only 0 means none.
        this.hasMore = value != 0;
    }

    /**
     * 没有下一页时从第一页重新开始
     *
     * @return 是否需要回到第一页
     */
    public boolean resetCurrentPage() {
        // A failed request returns false whatever hasMore holds.
        return isSuccess() && !hasMore;
    }


    // ---------- 请求是否发出 ----------
    private boolean requestFailed;

    /** 请求没有得到响应(网络错误等) */
    public void setRequestFailed(boolean failed) {
        this.requestFailed = failed;
        // Passing false clears only the flag and keeps the code already set.
        if (failed) {
            resultCode = CODE_NET_ERROR;
        }
    }

    public boolean isRequestFailed() {
        return requestFailed;
    }

    public void setResponseBody(String body) {
        this.content = body;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    @Override
    public String toString() {
        // Content and headers are left out, which keeps the text short.
        return "code=" + resultCode + ", message=" + resultMessage + ", url=" + requestUrl
                + ", time=" + responseTime + "ms";
    }
}
