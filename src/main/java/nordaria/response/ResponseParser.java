/*
 * Turns an OkHttp response into an HttpResult. Result code, message, body encryption type and Idf
 * key come from headers, each with a short alias, and are kept in a ResponseHeader owned by the
 * parser. For successful responses the body is decoded according to the encryption type, with gzip
 * sniffing for types 1 and 2, and then offered to HttpManager's result handlers before being set
 * as the result's body. State lives on the instance, so headers absent from a response leave
 * earlier values in place when one parser is reused.
 */
package nordaria.response;

import android.text.TextUtils;

import nordaria.builder.EncryptedBuilder;
import nordaria.crypto.CryptoUtils;
import nordaria.request4.HttpResult;
import nordaria.request4.ResultHandler;
import nordaria.log.ErrorLogger;
import nordaria.result.ResponseHeader;
import nordaria.util2.CommonUtils;

import com.dalneno.http.HttpManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.util.CharArrayBuffer;

public class ResponseParser {

    public static final String RESULT_CODE = "ResultCode";
    public static final String RESULT_CODE_EX = "Rc";
    public static final String RESULT_MESSAGE = "ResultMessage";
    public static final String RESULT_MESSAGE_EX = "Rm";
    public static final String RESULT_IDF = "Idf";

    /**
     * Flag of response body encrypt type
     */
    public static final String BODY_ENCRYPT_TYPE = "BodyEncryptType";

    public static final String BODY_ENCRYPT_TYPE_EX = "Bet";

    private String charset = "UTF-8";
    private ResponseHeader state = new ResponseHeader();
    private String key;

    public ResponseParser(String key, String charset) {
        this.key = CommonUtils.encodeNonLatin(key);
        this.charset = charset;
    }

    public ResponseParser() {
        this("");
    }

    public ResponseParser(String key) {
        this(key, "UTF-8");
    }

    private static String readStream(ResponseBody body, InputStream is, String charset) throws IOException {
        // A null stream yields an empty string rather than an error, while a null body is
        // rejected.
        if (body == null) throw new IllegalArgumentException("HTTP entity may not be null");
        else if (is == null) return "";
        else if (body.contentLength() > 0x7fffffff) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }

        String charSet;
        // The length only sizes the buffer; OkHttp reports -1 when it is unknown, so that case
        // starts at 4096 chars and the buffer grows as needed.
        int i = (int) body.contentLength();
        if (i < 0) i = 4096;
        charSet = charset;
        Reader reader = new InputStreamReader(is, charSet);
        CharArrayBuffer buffer = new CharArrayBuffer(i);
        try {
            char buf[] = new char[1024];
            int l;
            while ((l = reader.read(buf)) != -1) {
                buffer.append(buf, 0, l);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Non-IO failures are wrapped so callers only need to handle IOException; the reader
            // is closed in every case.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } catch (Error error) {
            ErrorLogger.log(error);
            throw error;
        } finally {
            reader.close();
        }

        return buffer.toString();
    }

    // little-endian: b[off] is the low byte
    private static int readUnsignedShort(byte[] b, int off) {
        // GZIPInputStream.GZIP_MAGIC is 0x8b1f, so the stream's first two bytes 1f 8b read low
        // byte first give exactly that value.
        return b[off] & 0xff | (b[off + 1] & 0xff) << 8;
    }


    public <T> HttpResult<T> parse(final String requestKey, final Response okHttpResponse) throws IOException {
        // Headers are applied before the result is built, so its code, message and cacheKey
        // reflect this response; the code stays at the ResponseHeader default when no code header
        // is present.
        applyHeaders(okHttpResponse);
        final HttpResult<T> httpResult = new HttpResult<T>();
        httpResult.code = state.getResultCode();
        httpResult.message = state.getResultMessage();
        httpResult.cacheKey = state.getExtra();

        if (okHttpResponse.isSuccessful()) {
            // Non-2xx responses skip body decoding, leaving the body null even when the headers
            // carried a code.
            decodeBody(okHttpResponse, state.getBodyEncryptType());

            boolean callbackNotified = false;
            // a registered handler may take over the result; otherwise the body is set on it
            List<ResultHandler> channels = HttpManager.getInstance().getChannels();
            if (channels != null && channels.size() > 0) {
                for (ResultHandler handler : channels) {
                    // The last path segment of the request URL is passed as the service code.
                    if (handler.onResult(httpResult, state.getResponseJson(),
                            CommonUtils.parseLastPathSegment(requestKey), requestKey)) {
                        callbackNotified = true;
                        break;
                    }
                }
            }

            if (!callbackNotified) {
                httpResult.body = state.getResponseJson();
            }
        }

        return httpResult;
    }

    private void decodeBody(Response okHttpResponse, int bodyEncryptType) throws IOException {
        switch (bodyEncryptType) {
            case 0: {
                // Type 0 reads the body as text through OkHttp's own charset handling, with no
                // gzip sniffing.
                state.setResponseJson(okHttpResponse.body().string());
            }
            break;
            case 1: {
                state.setResponseJson(readBody(okHttpResponse.body()));
            }
            break;
            case 2: {
                String source = readBody(okHttpResponse.body());
                if (TextUtils.isEmpty(source)) {
                    state.setResponseJson(source);
                } else {
                    try {
                        // Type 2 bodies are hex text; after decoding to bytes and DES decryption
                        // the result is turned into a string with the platform default charset. An
                        // empty body is stored as is, without decryption.
                        byte[] data = CryptoUtils.hexToBytes(source);
                        byte[] desBytes = CryptoUtils.desDecryptWithEmptyKey(data);
                        String decryptedBody = new String(desBytes);
                        state.setResponseJson(decryptedBody);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        throw new IOException(e);
                    }
                }
            }
            break;
            case 5: {
                try {
                    byte[] bytes = okHttpResponse.body().bytes();
                    // Type 5 decrypts the raw bytes with triple DES and decodes them with this
                    // parser's charset, unlike type 2.
                    byte[] desBytes = CryptoUtils.tripleDesDecrypt(EncryptedBuilder.AES_KEY, bytes);
                    String decryptedBody = new String(desBytes, charset);
                    state.setResponseJson(decryptedBody);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }
            }
            break;
            default:
                // Any other type reads no body, so the stored JSON is whatever the header state
                // already held.
                break;
        }
    }

    private String readBody(ResponseBody responseBody) throws IOException {
        String responseJson = "";
        InputStream entityStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            entityStream = responseBody.byteStream();
            bufferedInputStream = new BufferedInputStream(entityStream);
            // mark and reset let the first two bytes be peeked and then re-read, so the chosen
            // stream still starts at the beginning.
            bufferedInputStream.mark(2);
            byte[] headerBytes = new byte[2];
            int readBytes = bufferedInputStream.read(headerBytes);
            bufferedInputStream.reset();
            int headerCode = 0;
            // An empty body reads -1 and keeps code 0, so it is treated as plain text; a one-byte
            // body leaves the second byte 0 and cannot match gzip.
            if (readBytes != -1) {
                headerCode = readUnsignedShort(headerBytes, 0);
            }

            // from here on entityStream is the stream the body is read from
            if (headerCode == GZIPInputStream.GZIP_MAGIC) {
                entityStream = new GZIPInputStream(bufferedInputStream);
            } else {
                entityStream = bufferedInputStream;
            }
            responseJson = readStream(responseBody, entityStream, charset);
        } catch (UnsupportedEncodingException e) {
            // InputStreamReader throws this before reading anything, so the retry reads the same
            // untouched stream as ISO-8859-1.
            responseJson = readStream(responseBody, entityStream, "ISO-8859-1");
            ErrorLogger.log(e);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } catch (Error e) {
            ErrorLogger.log(e);
            throw e;
        } finally {
            // Both the gzip wrapper or buffered stream and the buffered stream itself are closed;
            // closing a stream already closed in readStream is harmless.
            if (entityStream != null) {
                entityStream.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
        }
        return responseJson;
    }

    private void applyHeaders(Response response) {
        String result;
        result = response.header(RESULT_CODE);
        // Each header is looked up by its full name first and then its short alias; a missing or
        // empty value leaves the stored field unchanged.
        if (TextUtils.isEmpty(result)) {
            result = response.header(RESULT_CODE_EX);
        }
        if (!TextUtils.isEmpty(result)) {
            state.setResultCode(CommonUtils.parseIntSafe(result));
        }

        result = response.header(RESULT_MESSAGE);
        if (TextUtils.isEmpty(result)) {
            result = response.header(RESULT_MESSAGE_EX);
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                // Messages arrive URL-encoded, for example "a%20b" becomes "a b"; if the charset
                // is unsupported the raw header is kept.
                state.setResultMessage(URLDecoder.decode(result, charset));
            } catch (UnsupportedEncodingException e) {
                state.setResultMessage(result);
                ErrorLogger.log(e);
            }
        }

        result = response.header(BODY_ENCRYPT_TYPE);
        if (TextUtils.isEmpty(result)) {
            result = response.header(BODY_ENCRYPT_TYPE_EX);
        }
        if (!TextUtils.isEmpty(result)) {
            state.setBodyEncryptType(CommonUtils.parseIntSafe(result));
        }

        // Idf has no short alias; its value becomes the result's cacheKey, which drives caching in
        // RequestCall.
        result = response.header(RESULT_IDF);
        if (!TextUtils.isEmpty(result)) {
            state.setExtra(result);
        }
    }
}
