/*
 * Base for typed HTTP calls wrapped in RxJava Observables. request returns an Observable that does
 * its work on subscribe: it runs the prepare hook, builds a loader tagged with requestKey, copies
 * Bundle params through applyParams, executes the call, and then emits one typed result and
 * completes, or signals an error. Subclasses may override prepare and can reuse applyParams in
 * their own fetch methods.
 */
package nordaria.request3;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.http.HttpManager;
import nordaria.log.ErrorLogger;
import nordaria.request.ContextRequest;
import nordaria.request4.HttpResult;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class BaseRequest<T> {

    /**
     * Used as the loader tag on every call made through request.
     */
    private String requestKey;

    public BaseRequest(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Nothing is sent until subscription, and each subscription makes a fresh call. The subclass
     * must declare BaseRequest with a concrete type argument, because the result type is read from
     * its generic superclass.
     */
    @SuppressWarnings("unchecked")
    public Observable<HttpResult<T>> request(final Context context, final Bundle params) {

        Observable<HttpResult<T>> observable = null;
        try {
            observable = Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {

                    try {
                        prepare(context);
                        ContextRequest request = HttpManager
                                .newLoader(context).setTag(requestKey);
                        applyParams(request, params);
                        // The body is parsed as the subclass's T, the type its callers cast to.
                        emitter.onNext(request.toCall().executeTyped(((java.lang.reflect.ParameterizedType) BaseRequest.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]));
                        emitter.onComplete();
                    } catch (Exception e) {
                        // Any failure inside the callback is logged and passed to the subscriber.
                        ErrorLogger.log(e);
                        // tryOnError drops the error when the subscriber has already disposed,
                        // instead of sending it to the global handler.
                        emitter.tryOnError(e);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return observable;
    }

    /**
     * Hook that does nothing by default. It runs on the subscribing thread before the loader is
     * created.
     */
    protected void prepare(Context context) {
    }

    /**
     * Only values whose exact class is Integer, String or Long are copied; nulls and any other
     * type are skipped. For example, {"page": 2, "flag": true} sends only page.
     */
    protected void applyParams(ContextRequest request, Bundle params) {
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    continue;
                }
                if (value.getClass() == Integer.class) {
                    request.putIntParam(key, (Integer) value);
                } else if (value.getClass() == String.class) {
                    request.putParam(key, (String) value);
                } else if (value.getClass() == Long.class) {
                    request.putLongParam(key, (Long) value);
                }
            }
        }
    }
}
