/*
 * Performs POST calls whose parameters travel as request headers, with optional body encryption
 * and signing, plus plain GET and file download, all through one lazily created OkHttpClient.
 * execute sends a request, retries while the transport fails, and returns an HttpResponse filled
 * with the URL, start time, response headers, body text, result code, message and elapsed time. A
 * body of type 6 is encrypted with 3DES under the request key, and the reply is decrypted with
 * that key when the server marks it as type 6; a body of type 4 is RSA-encrypted for the server.
 * Transport errors are caught and reported through the response or a null or -1 result, never
 * thrown.
 */
package nordaria.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nordaria.common.HashUtils;
import nordaria.core2.HttpResponse;
import nordaria.crypto.CryptoUtils;
import nordaria.log.ErrorLogger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Description: 账号、统计接口的HTTP客户端. 参数放在请求头; 请求体可按会话密钥3DES加密(type 6),
 * 响应头BodyEncryptType为6时用同一密钥解密. 结果码取自响应头ResultCode.
 */
public class HttpClient {

    /**
     * Milliseconds, applied to both the connect and the read timeouts.
     */
    public static final int TIMEOUT = 15000;
    /** 请求体以3DES加密, Base64编码 */
    public static final int TYPE_DES3 = 6;
    /** 请求体以服务端RSA公钥(modulus/exponent)加密, Base64编码 (账号: 提交会话密钥) */
    public static final int TYPE_RSA = 4;

    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create only one client, whose connection pool is
     * then shared by every request.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    /**
     * 一个请求: 地址、请求头参数、请求体, 以及加密类型与密钥、签名、重试次数
     */
    public static class HttpRequest {
        String url;
        /**
         * Each entry is sent as an HTTP header, not as a form field or a query parameter.
         */
        Map<String, String> params = new HashMap<String, String>();
        String body;
        /**
         * Only TYPE_DES3 and TYPE_RSA change the body; the default 0 and any other value send it
         * as plain text.
         */
        int type;
        String key;
        /**
         * Number of extra attempts after the first, not the total.
         */
        int retryCount;
        String signKey;
        boolean needSign;
        int signVersion;
        byte[] modulus;
        byte[] exponent;

        public static class Builder {
            /**
             * Every setter fills this single instance and build returns it as is, so calling
             * setters after build still changes the request already built.
             */
            private final HttpRequest request = new HttpRequest();

            public Builder url(String url) {
                request.url = url;
                return this;
            }

            public Builder setUrl(String url) {
                return url(url);
            }

            public Builder params(Map<String, String> params) {
                if (params != null) {
                    request.params.putAll(params);
                }
                return this;
            }

            public Builder setHeaders(Map<String, String> headers) {
                return params(headers);
            }

            public Builder body(String body) {
                request.body = body;
                return this;
            }

            public Builder setBody(String body) {
                return body(body);
            }

            public Builder type(int type) {
                request.type = type;
                return this;
            }

            public Builder key(String key) {
                request.key = key;
                return this;
            }

            public Builder retryCount(int count) {
                request.retryCount = count;
                return this;
            }

            public Builder signKey(String signKey) {
                request.signKey = signKey;
                return this;
            }

            public Builder needSign(boolean needSign) {
                request.needSign = needSign;
                return this;
            }

            public Builder modulus(byte[] modulus) {
                request.modulus = modulus;
                return this;
            }

            public Builder exponent(byte[] exponent) {
                request.exponent = exponent;
                return this;
            }

            public Builder setSignVersion(int version) {
                request.signVersion = version;
                return this;
            }

            public HttpRequest build() {
                return request;
            }
        }
    }

    /**
     * 发出POST; 失败(网络错误或非2xx)时按retryCount重试
     */
    public static HttpResponse execute(HttpRequest request) {
        HttpResponse response = send(request);
        // Example: retryCount 2 allows up to 3 sends and stops at the first reply that is not a
        // failure; a 2xx reply carrying a nonzero ResultCode is not retried.
        for (int i = 0; i < request.retryCount && response.isRequestFailed(); i++) {
            response = send(request);
        }
        return response;
    }

    private static HttpResponse send(HttpRequest request) {
        HttpResponse result = new HttpResponse();
        // The two overloads record the URL and then the start time.
        result.setRequestInfo(request.url);
        long start = System.currentTimeMillis();
        result.setRequestInfo(start);
        try {
            // A null body is sent as an empty payload.
            byte[] payload = request.body == null ? new byte[0] : request.body.getBytes("UTF-8");
            // Encryption happens only when the type, a non-empty key and a non-empty payload all
            // agree; otherwise a type 6 request goes out as plain text, without the marker header.
            boolean encrypt = request.type == TYPE_DES3 && !TextUtils.isEmpty(request.key) && payload.length > 0;
            if (encrypt) {
                payload = Base64.encode(CryptoUtils.tripleDesEncrypt(request.key, payload), Base64.NO_WRAP);
            }
            // The modulus and exponent are read as unsigned big-endian numbers; PKCS#1 v1.5
            // padding caps the plaintext at the key size minus 11 bytes (245 for a 2048-bit key),
            // and a longer body makes doFinal throw, which marks the request as failed.
            boolean rsa = request.type == TYPE_RSA && request.modulus != null && request.exponent != null && payload.length > 0;
            if (rsa) {
                java.security.PublicKey publicKey = java.security.KeyFactory.getInstance("RSA").generatePublic(
                        new java.security.spec.RSAPublicKeySpec(new java.math.BigInteger(1, request.modulus), new java.math.BigInteger(1, request.exponent)));
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, publicKey);
                payload = Base64.encode(cipher.doFinal(payload), Base64.NO_WRAP);
            }
            Request.Builder builder = new Request.Builder().url(request.url);
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                // Entries with a null key or value are skipped because OkHttp rejects null
                // headers.
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            // The marker header is set only when the body was actually encrypted, so the server
            // can tell encrypted bodies from plain ones.
            if (encrypt) {
                builder.header("BodyEncryptType", String.valueOf(TYPE_DES3));
            }
            if (rsa) {
                builder.header("BodyEncryptType", String.valueOf(TYPE_RSA));
            }
            if (request.needSign && request.signKey != null) {
                // The signature is the MD5 of the payload as sent, after any encryption and
                // Base64, followed by signKey, so it must be computed after the steps above.
                builder.header("Sign", HashUtils.md5(new String(payload, "UTF-8") + request.signKey));
            }
            // The Base64 or plain bytes go out as text/plain UTF-8.
            builder.post(RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), payload));
            Response response = client().newCall(builder.build()).execute();
            try {
                Map<String, String> headers = new HashMap<String, String>();
                // One value per header name is kept, the one response.header returns.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                result.setResponseInfo(headers);
                ResponseBody body = response.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                // The reply is decrypted only when the server marks it as type 6 and this request
                // has a key; otherwise the bytes are used as UTF-8 text unchanged.
                if (String.valueOf(TYPE_DES3).equals(response.header("BodyEncryptType"))
                        && !TextUtils.isEmpty(request.key) && bytes.length > 0) {
                    bytes = CryptoUtils.tripleDesDecrypt(request.key, Base64.decode(bytes, Base64.NO_WRAP));
                }
                result.setContent(new String(bytes, "UTF-8"));
                if (response.isSuccessful()) {
                    String code = response.header("ResultCode");
                    // A missing ResultCode counts as 0; a non-numeric one throws, which the outer
                    // catch turns into a failed request.
                    result.setResultCode(TextUtils.isEmpty(code) ? 0 : Integer.parseInt(code.trim()));
                    String message = response.header("ResultMessage");
                    if (message != null) {
                        // The message header arrives URL-encoded and is stored decoded.
                        result.setMessage(java.net.URLDecoder.decode(message, "UTF-8"));
                    }
                } else {
                    // For non-2xx replies the HTTP status becomes the result code and the status
                    // text the message; the body read above is kept as content.
                    result.setRequestFailed(true);
                    result.setResultCode(response.code());
                    result.setMessage(response.message());
                }
            } finally {
                // Closing in finally releases the connection even when reading or decrypting the
                // body throws.
                response.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            result.setRequestFailed(true);
            // String.valueOf stores "null" when the exception has no message.
            result.setMessage(String.valueOf(e.getMessage()));
        }
        // Elapsed time is recorded on success and on failure alike.
        result.setResponseInfo(System.currentTimeMillis() - start);
        return result;
    }

    /**
     * GET, 返回响应体; 失败为null
     */
    public static String get(String url) {
        try {
            // The whole body is read into memory as a string; a non-2xx reply, a missing body or
            // any exception returns null.
            Response response = client().newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                return response.body().string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * 下载到文件
     *
     * @return 写入的字节数, 失败为-1
     */
    public static long download(String url, String path) {
        InputStream in = null;
        OutputStream out = null;
        Response response = null;
        try {
            // Streams the body to disk in 8 KB chunks and counts the bytes written.
            response = client().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return -1;
            }
            File file = new File(path);
            File dir = file.getParentFile();
            // Missing parent directories are created; if that fails, opening the file throws and
            // the method returns -1.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
            }
            out.flush();
            // An empty body returns 0, which downloadFile still counts as success.
            return total;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * @return 是否下载成功
     */
    public static boolean downloadFile(String url, String path) {
        // Any byte count of zero or more counts as success; only -1 means failure.
        return download(url, path) >= 0;
    }
}
