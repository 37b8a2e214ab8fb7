/*
 * Base callback that also works as an RxJava Consumer: accept hands each value to onResult, which
 * by default hands it to onSuccess. Subclasses override onResult to intercept stream values, or
 * onSuccess and onError for requests; a hook left as is only logs.
 */
package nordaria.callback;

import android.util.Log;

import io.reactivex.functions.Consumer;
import nordaria.subscriber.LoadError;

/**
 * Description: 接收一个结果. 订阅事件流时每个值交给onResult; 请求类的调用方覆写onSuccess.
 */
public abstract class ResultCallback<T> implements Consumer<T> {

    @Override
    public void accept(T t) {
        onResult(t);
    }

    /**
     * 收到一个值; 默认交给onSuccess
     */
    public void onResult(T data) {
        onSuccess(data);
    }

    /**
     * 请求成功的结果; 未覆写时只记日志
     */
    public void onSuccess(T data) {
        Log.d("ResultCallback", "result not handled: " + data);
    }

    /**
     * 请求失败; 未覆写时只记日志
     */
    public void onError(LoadError error) {
        Log.d("ResultCallback", "error not handled: " + error);
    }
}
