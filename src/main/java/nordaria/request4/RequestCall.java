/*
 * Runs one HTTP request described by a RequestBuilder through OkHttp, either blocking or enqueued.
 * Both paths go through buildCall, which stores the built Request and Call in fields; the async
 * callbacks later read that Request for statistics logging. Async results are parsed by the
 * callback itself, a result carrying an Idf cache key is recorded before delivery, and every
 * outcome is handed to the callback on the executor HttpManager supplies. The blocking typed path
 * parses with a fresh ResponseParser and maps the "data" field through fastjson.
 */
package nordaria.request4;

import android.content.Context;
import android.text.TextUtils;

import nordaria.builder.RequestBuilder;
import nordaria.callback.ResponseCallback;
import nordaria.interceptor.RequestInterceptor;
import nordaria.log.ErrorLogger;
import nordaria.json.JsonParser;
import nordaria.response.ResponseParser;
import nordaria.storage.IdfLogStore;
import nordaria.util2.CommonUtils;
import nordaria.util2.NetUtils;

import com.dalneno.http.HttpManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request executor.
 */
public class RequestCall {

    private RequestBuilder requestFactory;
    private Call call;
    private Request request;

    private long readTimeout;

    private long writeTimeout;

    private long connectTimeout;

    private Context context;

    public RequestCall(Context context, RequestBuilder requestBuilder) {
        this.requestFactory = requestBuilder;
        this.context = context;
    }

    /**
     * Blocks on the call; buildCall is passed no callback, and the caller owns and must close the
     * returned Response.
     */
    public Response execute() throws IOException {
        Call call = buildCall(null);
        Response response = null;
        if (call != null) {
            response = call.execute();
        }

        return response;
    }

    /**
     * Falls back to an empty HttpResult, whose code stays -1 so isSuccess is false, when the
     * request or JSON parsing throws an IOException or JSONException. Data is filled only when the
     * status code is 0, the body is non-empty and it has a top-level "data" key; otherwise the
     * parsed result comes back with data null.
     */
    public <T> HttpResult<T> executeTyped(final Type type) {
        HttpResult<T> result = null;
        try {
            Response response = execute();
            ResponseParser parser = new ResponseParser();
            result = parser.parse(requestFactory.getUrl(), response);
            if (!TextUtils.isEmpty(result.body) && result.isSuccess()) {
                JsonParser jsonParser = new JsonParser();
                JSONObject json = new JSONObject(result.body);
                if (json.has("data")) {
                    // The anonymous ParameterizedType stands for HttpResult<type>, so fastjson
                    // builds the envelope with the caller's element type, for example
                    // HttpResult<User>, and only its data is kept.
                    result.setData(((HttpResult<T>) com.alibaba.fastjson.JSON.parseObject(result.body, new ParameterizedType() {
                        @Override
                        public Type[] getActualTypeArguments() {
                            return new Type[]{type};
                        }

                        @Override
                        public Type getOwnerType() {
                            return null;
                        }

                        @Override
                        public Type getRawType() {
                            return HttpResult.class;
                        }
                    })).getData());
                }
            }
            return result;

        } catch (IOException e) {
            ErrorLogger.log(e);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        result = new HttpResult<T>();
        return result;
    }

    /**
     * Enqueues the request asynchronously.
     *
     * @param responseCallback callback instance.
     */
    public <T> void execute(final ResponseCallback<T> responseCallback) {
        // A null callback is swapped for ResponseCallback.EMPTY so the code below never needs null
        // checks.
        final ResponseCallback<T> cb = responseCallback == null ? ResponseCallback.EMPTY : responseCallback;
        Call call = buildCall(cb);
        if (call != null) {
            // onStart runs on the calling thread before enqueue, so it always comes before
            // onResult or onError.
            cb.onStart(this, requestFactory.getTag());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The error is dispatched first; statistics use -1 as the status and a code
                    // NetUtils derives from the exception.
                    notifyError(RequestCall.this, -1, "failed", e, cb);

                    int errorCode = NetUtils.errorCodeFor(e);
                    NetUtils.logRequestStat(HttpManager.getInstance().getAppContext(), null, request, -1, errorCode);
                }

                @Override
                public void onResponse(final Call call, final Response response) throws IOException {
                    // A call cancelled after its response arrived is reported as an error with
                    // -997 as the status code, and its body is still closed.
                    if (call.isCanceled()) {
                        notifyError(RequestCall.this, -1, "canceled", new IOException("call has been canceled"), cb);
                        NetUtils.logRequestStat(HttpManager.getInstance().getAppContext(), response, request, -1, -997);
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } else {
                        try {
                            // The callback parses the response itself; if that or delivery throws,
                            // the error path runs instead and no statistic is logged for this
                            // request.
                            HttpResult<T> parsedResult = cb.parseResponse(RequestCall.this, response, cb.getClass(), requestFactory.getTag());
                            notifySuccess(parsedResult, cb, requestFactory.getTag());
                            NetUtils.logRequestStat(HttpManager.getInstance().getAppContext(), response, request, -1, response.code());
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                            notifyError(RequestCall.this, -1, "rep error", e, cb);
                        } finally {
                            // The body is closed whether parsing succeeded or threw, so the
                            // connection is released in both cases.
                            if (response.body() != null) {
                                response.body().close();
                            }
                        }
                    }
                }

                private void notifyError(final RequestCall requestCall, final int errorCode, final String message, final Exception e, final ResponseCallback cb) {
                    final Executor executor = HttpManager.getInstance().getExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(requestCall, errorCode, message, e);
                        }
                    });
                }

                private void notifySuccess(final HttpResult<T> result, final ResponseCallback callback, final String key) {
                    // Caching happens on the OkHttp thread before onResult is posted, so the entry
                    // exists by the time the callback runs.
                    cacheResult(result);
                    HttpManager.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result, key);
                        }
                    });
                }
            });
        }
    }

    /**
     * 当接口返回Idf参数的时候,会缓存这次请求
     */
    private <T> void cacheResult(HttpResult<T> result) {
        // Only results whose Idf header set a cacheKey are recorded; the store key is the URL plus
        // the request body's top-level JSON fields as strings. If the body is not a JSON object
        // the error is logged and the URL is stored with whatever params were read, possibly none.
        if (!TextUtils.isEmpty(result.cacheKey)) {
            HashMap<String, Object> params = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(getBody());
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            IdfLogStore.getInstance(context).insertIdfLog(CommonUtils.buildPathWithParams(requestFactory.getUrl(), params), result.cacheKey);
            params.clear();
        }
    }

    public String getBody(){

        return this.requestFactory.getContent();
    }

    private Call buildCall(ResponseCallback cb) {
        // Rebuilding stores the fresh Request in the field, overwriting the one from any earlier
        // call on this instance.
        request = requestFactory.build3(cb);

        OkHttpClient okHttpClient = HttpManager.getInstance().getClient();
        // The shared client is used unchanged unless a timeout is positive; then a derived client
        // gets those timeouts in seconds plus a RequestInterceptor. For example readTimeout 30
        // with the others 0 changes only the read timeout to 30 seconds.
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
            if (writeTimeout > 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            }
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            builder.addInterceptor(new RequestInterceptor());
            okHttpClient = builder.build();
        }
        call = okHttpClient.newCall(request);

        return call;
    }
}
