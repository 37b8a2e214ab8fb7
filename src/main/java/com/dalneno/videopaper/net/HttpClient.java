package com.dalneno.videopaper.net;

import android.util.Log;

import b.aa;
import b.af;
import b.ag;
import b.ak;
import b.am;
import b.ao;
import b.d;

import com.dalneno.corelib.util.StreamUtil;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    public static final String CHARSET_UTF_8 = "UTF-8";

    public static final af MdeiaType_JSON = af.a("text/plain; charset=" + CHARSET_UTF_8);

    public static HttpResponse send(HttpRecord record) {
        if (record == null) {
            return null;
        }

        HttpResponse result = new HttpResponse();
        result.url = record.url;
        result.requestTime = record.code;
        try {
            //构建Request
            ak.a_2 request_builder = new ak.a_2();
            if (record.method.equalsIgnoreCase("POST")) {
                //获取 Content-Type
                String contentType = (String) record.headers.get("Content-Type");
                af type = MdeiaType_JSON;
                if (contentType != null) {
                    type = af.a(contentType);
                }

                am body = am.a(type, record.body);
                request_builder.a(body);
            }

            request_builder.a(record.url);

            if (record.headers != null) {
                for (String key : record.headers.keySet())
                    request_builder.b(key, (String) record.headers.get(key));
            }

            //获取http client
            ag client = buildClient(
                    record.url.startsWith("https:")
                    , record.time
                    , record.time);
            //得到response

            ao response = client.a(request_builder.a()).a();
            if (response.d()) {
                //正确获取到返回信息
                //copy 头到 result
                copyHeaders(response, result);

                //尝试解析body
                InputStream is = response.h().e();
                //解码
                result.body = StreamUtil.readString(is);
                result.resultCode = 0;

            } else {
                result.resultCode = 1;
            }

        } catch (Exception e) {
            Log.e("httpdebug", "从解析网站解析失败" + e.getMessage());
            result.resultCode = 2;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析头部
     */

    public static void copyHeaders(ao response, HttpResponse result) {

        aa headers = response.g();
        if (headers != null) {
            for (int i = 0; i < response.g().a(); i++) {

                String key = headers.a(i); // 获取头部键名
                String value = headers.b(i); // 获取头部键值
                result.headers.put(key, value);
            }
        }
    }

    /**
     * 获取http 客户端
     */
    private static ag buildClient(boolean isHttps, int connTimeout, int readTimeout) {

        ag.a_2 builder = new ag.a_2();

        builder.a(connTimeout, TimeUnit.MILLISECONDS);
        builder.b(readTimeout, TimeUnit.MILLISECONDS);
        builder.a(true);
        builder.a((d) null);

        return builder.a();
    }


}
