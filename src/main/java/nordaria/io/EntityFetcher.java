/*
 * Fetches one URL with a blocking GET and wraps a successful body in an in-memory HttpEntity that
 * carries the response's Content-Type. One OkHttpClient is shared by all instances. A non-2xx
 * status, a missing body or a thrown exception each end as null, and exceptions are also passed to
 * ErrorLogger.
 */
package nordaria.io;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.util.Map;

import nordaria.log.ErrorLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: GET一个地址, 内容与其Content-Type作为HttpEntity返回
 */
public class EntityFetcher {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;

    public EntityFetcher(String url) {
        this.url = url;
    }

    /**
     * @param headers 请求头, 可为null
     * @return 响应内容, 失败为null
     */
    public HttpEntity fetch(Map<String, String> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than sent.
                    if (e.getKey() != null && e.getValue() != null) {
                        builder.header(e.getKey(), e.getValue());
                    }
                }
            }
            // execute blocks the calling thread until the response arrives.
            Response response = CLIENT.newCall(builder.build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                ByteArrayEntity entity = new ByteArrayEntity(response.body().bytes());
                String type = response.header("Content-Type");
                // A response without a Content-Type header is labelled as generic binary data.
                entity.setContentType(type == null ? "application/octet-stream" : type);
                return entity;
            } finally {
                // The response is closed on every path, including the early null return.
                response.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
