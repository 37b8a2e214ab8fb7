/*
 * Executes one HTTP request synchronously with OkHttp, turning an HttpRecord into an HttpResponse.
 * send builds the request, attaching a body only for POST, and copies the record's headers. It
 * then creates a fresh client through buildClient, using the record's time as both the connect and
 * read timeout in milliseconds. On a successful status it copies the response headers and reads
 * the body as a string. Failures are not thrown but reported through resultCode: 0 for success, 1
 * for a status outside 200–299, 2 for any exception.
 */
package com.dalneno.videopaper.net;

import android.util.Log;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.dalneno.corelib.util.StreamUtil;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    public static final String CHARSET_UTF_8 = "UTF-8";

    /**
     * Default POST media type, text/plain in UTF-8, applied when the record carries no
     * Content-Type header.
     */
    public static final MediaType MdeiaType_JSON = MediaType.parse("text/plain; charset=" + CHARSET_UTF_8);

    public static HttpResponse send(HttpRecord record) {
        if (record == null) {
            return null;
        }

        HttpResponse result = new HttpResponse();
        result.url = record.url;
        // requestTime is filled from the record's code field, not from a clock.
        result.requestTime = record.code;
        try {
            //构建Request
            Request.Builder request_builder = new Request.Builder();
            // Only POST gets a body; any other method leaves the builder on its default GET. A
            // null method throws here and ends as result code 2.
            if (record.method.equalsIgnoreCase("POST")) {
                //获取 Content-Type
                String contentType = (String) record.headers.get("Content-Type");
                MediaType type = MdeiaType_JSON;
                if (contentType != null) {
                    type = MediaType.parse(contentType);
                }

                RequestBody body = RequestBody.create(type, record.body);
                request_builder.post(body);
            }

            request_builder.url(record.url);

            if (record.headers != null) {
                for (String key : record.headers.keySet())
                    request_builder.addHeader(key, (String) record.headers.get(key));
            }

            //获取http client
            OkHttpClient client = buildClient(
                    record.url.startsWith("https:")
                    , record.time
                    , record.time);
            //得到response

            Response response = client.newCall(request_builder.build()).execute();
            // The finally closes the response body on both branches, so the connection is released
            // even when reading the body fails.
            try {
                if (response.isSuccessful()) {
                    //正确获取到返回信息
                    //copy 头到 result
                    copyHeaders(response, result);

                    //尝试解析body
                    InputStream is = response.body().byteStream();
                    //解码
                    result.body = StreamUtil.readString(is);
                    result.resultCode = 0;

                } else {
                    result.resultCode = 1;
                }
            } finally {
                response.body().close();
            }

        } catch (Exception e) {
            Log.e("httpdebug", "从解析网站解析失败" + e.getMessage());
            // Exceptions from building, executing or reading all map to code 2, and body stays
            // null.
            result.resultCode = 2;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析头部
     */

    public static void copyHeaders(Response response, HttpResponse result) {

        Headers headers = response.headers();
        if (headers != null) {
            // Walks headers by index so repeated names are all visited. Because the map is keyed
            // by name, a later value overwrites an earlier one with the same name.
            for (int i = 0; i < response.headers().size(); i++) {

                String key = headers.name(i); // 获取头部键名
                String value = headers.value(i); // 获取头部键值
                result.headers.put(key, value);
            }
        }
    }

    /**
     * 获取http 客户端
     */
    private static OkHttpClient buildClient(boolean isHttps, int connTimeout, int readTimeout) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Both values come straight from the record in milliseconds; in OkHttp a value of 0 means
        // no timeout.
        builder.connectTimeout(connTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        builder.followSslRedirects(true);
        // Caching is explicitly disabled, so every call goes to the network.
        builder.cache((Cache) null);

        return builder.build();
    }


}
