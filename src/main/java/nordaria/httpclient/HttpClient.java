package nordaria.httpclient;

import android.util.Log;

import nordaria.common.Base64Codec;
import nordaria.common.EntryNameCodec;
import nordaria.core2.HttpRequest;
import nordaria.http.Headers2;
import nordaria.http.HttpReply;
import nordaria.http.MediaType2;
import nordaria.http.Request2;
import nordaria.http.RequestBody2;
import nordaria.io.FileBody;
import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    public static final String CHARSET_UTF_8 = "UTF-8";
    public static final MediaType2 MdeiaType_JSON = MediaType2.parse("text/plain; charset=UTF-8");

    /**
     * Returns null only when requestData is null; every other failure still returns a result with
     * result set to 2.
     */
    public static HttpResult request(RequestData2 requestData, Object targetData) {
        HttpResult response = null;

        if (requestData == null) {
            return response;
        }
        response = new HttpResult();
        response.url = requestData.url;
        response.code = requestData.status;
        response.tag = requestData.tag;
        if (response.headers == null) {
            response.headers = new HashMap<String, Object>();
        }
        if (requestData.headers != null) {
            for (Map.Entry<String, Object> en : requestData.headers.entrySet()) {
                response.headers.put(en.getKey(), en.getValue());
            }
        }


        try {
            Request2.RequestBuilder builder = new Request2.RequestBuilder();

            // A null method or headers map throws here and ends as result 2.
            String method = requestData.method.toUpperCase();
            String contentType = (String) requestData.headers.get("Content-Type");
            MediaType2 mediaType;
            if (contentType != null) {
                mediaType = MediaType2.parse(contentType);
            } else {
                mediaType = MdeiaType_JSON;
            }
            RequestBody2 reqBody = null;

            // Other payload types are ignored and fall back to requestData.data.
            if (targetData != null) {
                if (targetData instanceof byte[]) {
                    reqBody = RequestBody2.create(mediaType, (byte[]) targetData);
                } else if (targetData instanceof String) {
                    reqBody = RequestBody2.create(mediaType, (String) targetData);
                } else if (targetData instanceof FileBody) {
                    reqBody = RequestBody2.create(mediaType, (FileBody) targetData);
                }
            }
            if (reqBody == null) {
                // 防止信息中没有data字段
                reqBody = RequestBody2.create(mediaType, EntryNameCodec.isEmpty(requestData.data) ? "" : requestData.data);
            }
            builder.method(method, reqBody);
            builder.url(requestData.url);

            if (requestData.headers != null) {
                for (String key : requestData.headers.keySet()) {
                    // Cast to String: a non-String header value throws and the call ends as result
                    // 2.
                    builder.addHeader(key, (String) requestData.headers.get(key));
                }
            }

            // HTTPS is chosen only by an exact lowercase "https:" prefix, and time serves as both
            // timeouts.
            HttpReply httpReply = HttpRequest.buildClient(requestData.url.startsWith("https:"), null, requestData.time, requestData.time).newCall(builder.build()).execute();
            response.statusCode = httpReply.code();

            copyHeaders(httpReply, response);
            // Reading the body consumes it, so it happens only once here.
            response.body = Base64Codec.encode(httpReply.body().bytes());

            if (httpReply.isSuccessful()) {
                response.result = 0;
            } else {
                response.result = 1;
            }
        } catch (Exception e) {
            Log.e("netdebug", "从解析网站解析失败" + e.getMessage());
            response.result = 2;
            ErrorLogger.log(e);
        }
        return response;
    }


    /**
     * 拷贝 header到 Response
     */
    public static void copyHeaders(HttpReply httpReply, HttpResult response) {
        Headers2 headers = httpReply.headers();
        if (headers != null) {
            for (int i = 0; i < httpReply.headers().size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);

                response.headers.put(name, value);
            }
        }
    }

}
