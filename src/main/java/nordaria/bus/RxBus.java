/*
 * Process-wide event bus: post pushes any non-null object into one serialized PublishSubject.
 * Stream filters that subject by class and delivers matches on the Android main thread.
 * Subscribers get only the events posted after they subscribe, and subscribe passes the Rx
 * subscription result to a Subscription.
 */
package nordaria.bus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import nordaria.callback.ResultCallback;
import nordaria.log.ErrorLogger;
import nordaria.subscription.Subscription;

/**
 * Description: 按类型分发对象的事件流(如VipInfo变化). 订阅者在主线程收到之后发出的对象.
 */
public class RxBus {

    /**
     * volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile RxBus instance;

    /**
     * toSerialized lets post be called from any thread without overlapping onNext calls.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    public void post(Object event) {
        // RxJava 2 rejects null items with a NullPointerException, so null posts are dropped here.
        if (event != null) {
            subject.onNext(event);
        }
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }

    public <T> Stream<T> toObservable(Class<T> type) {
        // ofType keeps the items that are instances of type, so subclasses of type match too.
        return new Stream<T>(subject.ofType(type));
    }

    public <T> Stream<T> ofType(Class<T> type) {
        return toObservable(type);
    }

    public <T> Stream<T> observe(Class<T> type) {
        return toObservable(type);
    }

    /**
     * 某一类型的事件流
     */
    public static class Stream<T> {
        private final Observable<T> observable;

        Stream(Observable<T> observable) {
            this.observable = observable;
        }

        public Observable<T> asObservable() {
            return observable;
        }

        /**
         * 订阅者抛出的异常只记录, 不中断订阅
         */
        public Subscription subscribe(final ResultCallback<T> callback) {
            // observeOn hands each item to the main looper, so the callback runs there even when
            // post was called from a background thread.
            return new Subscription(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<T>() {
                        @Override
                        public void accept(T t) {
                            try {
                                callback.accept(t);
                            } catch (Throwable e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            // Upstream errors are only logged, and the stream ends after one.
                            ErrorLogger.log(e);
                        }
                    }));
        }
    }
}
