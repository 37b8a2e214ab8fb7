/*
 * Sends one HTTP request described by a RequestData2 through OkHttp and packs the outcome into an
 * HttpResult. request seeds the result from the request's url, status, tag and headers, builds the
 * call and executes it synchronously, then overlays the reply status, the reply headers (via
 * copyHeaders) and the Base64-encoded body. The result field marks a successful reply as 0, any
 * other reply as 1 and a thrown exception as 2.
 */
package nordaria.httpclient;

import android.util.Log;

import nordaria.common.Base64Codec;
import nordaria.common.EntryNameCodec;
import nordaria.core2.HttpRequest;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import java.io.File;
import nordaria.log.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    public static final String CHARSET_UTF_8 = "UTF-8";
    /**
     * Fallback media type, text/plain in UTF-8, used when the request headers have no Content-Type
     * entry.
     */
    public static final MediaType MdeiaType_JSON = MediaType.parse("text/plain; charset=UTF-8");

    /**
     * Returns null only for a null requestData; otherwise statusCode stays 0 if the call throws
     * before a reply arrives.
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
        // Request headers go in first, so a reply header with the same name later replaces them.
        if (requestData.headers != null) {
            for (Map.Entry<String, Object> en : requestData.headers.entrySet()) {
                response.headers.put(en.getKey(), en.getValue());
            }
        }


        try {
            Request.Builder builder = new Request.Builder();

            String method = requestData.method.toUpperCase();
            String contentType = (String) requestData.headers.get("Content-Type");
            MediaType mediaType;
            if (contentType != null) {
                mediaType = MediaType.parse(contentType);
            } else {
                mediaType = MdeiaType_JSON;
            }
            RequestBody reqBody = null;

            // Only byte[], String and File payloads become the body; anything else falls back to
            // requestData.data, or "" when that is empty.
            if (targetData != null) {
                if (targetData instanceof byte[]) {
                    reqBody = RequestBody.create(mediaType, (byte[]) targetData);
                } else if (targetData instanceof String) {
                    reqBody = RequestBody.create(mediaType, (String) targetData);
                } else if (targetData instanceof File) {
                    reqBody = RequestBody.create(mediaType, (File) targetData);
                }
            }
            if (reqBody == null) {
                // 防止信息中没有data字段
                reqBody = RequestBody.create(mediaType, EntryNameCodec.isEmpty(requestData.data) ? "" : requestData.data);
            }
            // OkHttp rejects a body on GET and HEAD, so those get null; every other method sends a
            // body, even an empty one.
            builder.method(method, ("GET".equals(method) || "HEAD".equals(method)) ? null : reqBody);
            builder.url(requestData.url);

            // Values are cast to String, so a non-String value throws and ends as result 2.
            if (requestData.headers != null) {
                for (String key : requestData.headers.keySet()) {
                    builder.addHeader(key, (String) requestData.headers.get(key));
                }
            }

            // Runs on the calling thread; https is chosen by the url prefix, and time fills both
            // of the last two arguments.
            Response httpReply = HttpRequest.buildClient(requestData.url.startsWith("https:"), null, requestData.time, requestData.time).newCall(builder.build()).execute();
            response.statusCode = httpReply.code();

            copyHeaders(httpReply, response);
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
    public static void copyHeaders(Response httpReply, HttpResult response) {
        Headers headers = httpReply.headers();
        if (headers != null) {
            // Repeated header names keep only their last value, since each one is put into the map
            // under the same name.
            for (int i = 0; i < httpReply.headers().size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);

                response.headers.put(name, value);
            }
        }
    }

}
