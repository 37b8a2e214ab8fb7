/*
 * Callback contract for a request: parseResponse turns the OkHttp response into an HttpResult,
 * onResult receives a result, and onError reports failures. onStart, onProgress and onSuccess are
 * no-op hooks for subclasses to override.
 */
package nordaria.callback;

import java.lang.reflect.Type;

import nordaria.request4.HttpResult;
import nordaria.request4.RequestCall;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    public void onStart(RequestCall call, String id) {

    }

    /**
     * @param response 服务器返回的数据本身
     * @param type 适配器放回的类型
     */
    public abstract HttpResult<T> parseResponse(RequestCall call, Response response, Type type,String id) throws Exception;

    public void onProgress(long current, long total, String id) {

    }

    public abstract void onResult(HttpResult<T> response, String id);

    public void onSuccess(T response, String id) {

    }


    public abstract void onError(RequestCall call, int responseCode, String message, final Exception e);


    /**
     * A shared raw-typed callback that ignores every event; its parseResponse returns null rather
     * than a result.
     */
    public static ResponseCallback EMPTY = new ResponseCallback() {
        @Override
        public HttpResult parseResponse(RequestCall call, Response response, Type type, String id) throws Exception {
            return null;
        }

        @Override
        public void onResult(HttpResult response, String id) {

        }


        @Override
        public void onError(RequestCall call, int responseCode, String message, Exception e) {

        }
    };
}
