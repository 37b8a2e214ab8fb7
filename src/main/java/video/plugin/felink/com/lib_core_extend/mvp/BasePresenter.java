package video.plugin.felink.com.lib_core_extend.mvp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import nordaria.callback.ResultCallback;
import nordaria.request4.HttpResult;
import nordaria.subscriber.LoadError;
import nordaria.subscriber.ResultSubscriber;

/**
 * Presenter of one view (a fragment or activity). The view is held weakly and is null before
 * attach and after detach, so presenters check it before they call it back.
 */
public class BasePresenter<V> {

    private WeakReference<V> viewRef;

    /** Requests started through subscribe; disposed when the view detaches. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        disposables.clear();
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /** The attached view's context; null while no view is attached. */
    public Context getContext() {
        V view = getView();
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof View) {
            return ((View) view).getContext();
        }
        return null;
    }

    /**
     * Runs the request on an io thread and delivers its result on the main thread to the
     * subscriber; the request is cancelled when the view detaches.
     */
    public <T> void subscribe(Observable<HttpResult<T>> observable, final ResultSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        subscriber.onSubscribe(d);
                    }

                    @Override
                    public void onResult(T data) {
                        subscriber.onResult(data);
                    }

                    @Override
                    public void onError(LoadError error) {
                        subscriber.onError(error);
                    }
                });
    }

    /**
     * Same as above for a callback: a successful result's data goes to onResult, a failed
     * result or an error of the stream to onError.
     */
    public <T> void subscribe(Observable<HttpResult<T>> observable, final ResultCallback<T> callback) {
        subscribe(observable, new ResultSubscriber<T>() {
            @Override
            public void onResult(T data) {
                callback.onResult(data);
            }

            @Override
            public void onError(LoadError error) {
                callback.onError(error);
            }
        });
    }
}
