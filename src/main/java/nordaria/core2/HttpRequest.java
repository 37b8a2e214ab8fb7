/*
 * Sends one synchronous GET or POST through okhttp and turns the outcome into an HttpResponse.
 * Each call copies the caller's headers onto the request and runs it on a single shared client
 * that is built lazily. It then reads the status, headers and body. On HTTP success the result
 * code comes from the ResultCode or Rc response header, on an HTTP failure from the status, and on
 * any exception it is CODE_NET_ERROR. After every call the listener, if one is set, receives the
 * final code, and the calling thread blocks until the response arrives or a timeout fires.
 */
package nordaria.core2;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nordaria.common.ServerUrls;
import nordaria.log.ErrorLogger;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: 向服务端发一次POST: 请求头为参数, 请求体为json; 结果码取自响应头ResultCode,
 * 请求后把结果码交给监听者(8: 登录失效)
 */
public class HttpRequest {

    /** 请求地址是否用https; 服务端地址由ServerUrls的设置改为http时随之关闭 */
    public static boolean useHttps = ServerUrls.isHttps();

    /**
     * Milliseconds, used for the connect, read and write timeouts of the shared client.
     */
    public static final int TIMEOUT = 15000;

    /**
     * Built on first use by client() from useHttps and TIMEOUT, then reused by every instance, so
     * later changes to useHttps do not reach it.
     */
    private static OkHttpClient sharedClient;

    private final String url;
    /**
     * Used for the request content type, for decoding the response body and for URL-decoding the
     * message header.
     */
    private final String charset;
    /**
     * setListener and setRetryTask both write this field, so whichever ran last is used.
     */
    private PageListener listener;

    public HttpRequest(String url) {
        this(url, "UTF-8");
    }

    public HttpRequest(String url, String charset) {
        this.url = url;
        // A null or empty charset falls back to UTF-8.
        this.charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public void setRetryTask(PageListener listener) {
        this.listener = listener;
    }

    /**
     * retryOnConnectionFailure follows the https flag, the write timeout reuses readTimeout, and a
     * null interceptor adds none.
     */
    public static OkHttpClient buildClient(boolean https, Interceptor interceptor, int connectTimeout, int readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(https);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = buildClient(useHttps, null, TIMEOUT, TIMEOUT);
        }
        return sharedClient;
    }

    public HttpResponse post(Map<String, String> headers, String body) {
        return execute(headers, body, listener);
    }

    public HttpResponse execute(Map<String, String> headers, String body) {
        return execute(headers, body, listener);
    }

    /**
     * A listener passed here replaces the stored one for this call only; null means no callback.
     */
    public HttpResponse execute(Map<String, String> headers, String body, PageListener pageListener) {
        return send(headers, body, false, pageListener);
    }

    /** 发一次GET: 请求头为参数, 没有请求体; 结果同execute */
    public HttpResponse get(Map<String, String> headers) {
        return send(headers, null, true, listener);
    }

    private HttpResponse send(Map<String, String> headers, String body, boolean get, PageListener pageListener) {
        // URL and start time are set before the try, so they are present even when the call
        // throws.
        HttpResponse result = new HttpResponse();
        result.setRequestInfo(url);
        long start = System.currentTimeMillis();
        result.setRequestInfo(start);
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Entries with a null key or value are skipped, and header() replaces any
                    // earlier value with the same name.
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
            // Built for both methods, but only the POST branch uses it.
            MediaType type = MediaType.parse("text/plain; charset=" + charset);
            if (get) {
                builder.get();
            } else {
                // A null body is sent as an empty string, so a POST always carries a body.
                builder.post(RequestBody.create(type, body == null ? "" : body));
            }
            // Blocks until a response arrives; a timeout or connection failure throws and ends up
            // in the catch below.
            Response response = client().newCall(builder.build()).execute();
            try {
                Map<String, String> responseHeaders = new HashMap<String, String>();
                // For a header that was sent more than once, response.header keeps only the last
                // value.
                for (String name : response.headers().names()) {
                    responseHeaders.put(name, response.header(name));
                }
                result.setResponseInfo(responseHeaders);
                // Reads the whole body into memory and decodes it with charset rather than with
                // the response's own content type.
                String content = response.body() == null ? "" : new String(response.body().bytes(), charset);
                result.setContent(content);
                if (response.isSuccessful()) {
                    // ResultCode wins over Rc; for example, a ResultCode of " 8 " with an Rc of
                    // "0" gives 8.
                    result.setResultCode(parseCode(response.header("ResultCode"), response.header("Rc")));
                    String message = response.header("ResultMessage");
                    if (message == null) {
                        message = response.header("Rm");
                    }
                    if (message != null) {
                        // URLDecoder turns '+' into a space and decodes %XX sequences as charset
                        // bytes; a malformed sequence throws, and the call then reports
                        // CODE_NET_ERROR although content is already set.
                        result.setMessage(URLDecoder.decode(message, charset));
                    }
                } else {
                    // Here the HTTP status becomes the code; for example, a 404 gives result code
                    // 404 with the reason phrase as the message.
                    result.setResultCode(response.code());
                    result.setMessage(response.message());
                }
            } finally {
                // Closing in finally releases the connection even when reading the body throws.
                response.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            result.setResultCode(HttpResponse.CODE_NET_ERROR);
            // String.valueOf turns a null exception message into the text "null".
            result.setMessage(String.valueOf(e.getMessage()));
        }
        // Elapsed time is recorded on success and on failure alike.
        result.setResponseInfo(System.currentTimeMillis() - start);
        if (pageListener != null) {
            // An exception from the listener is logged, so it cannot replace the result that is
            // returned.
            try {
                pageListener.onPageChanged(result.getCode());
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return result;
    }

    /**
     * 没有结果码头时按成功(0)处理
     */
    private static int parseCode(String code, String codeEx) {
        // An empty header counts as missing, and trim allows surrounding spaces; non-numeric text
        // such as "ok" gives CODE_NET_ERROR (-2).
        String value = code != null ? code : codeEx;
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return HttpResponse.CODE_NET_ERROR;
        }
    }
}
