package nordaria.subscriber;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import nordaria.request4.HttpResult;

/**
 * Receives the HttpResult a request emits: a successful result hands its data to onResult, a
 * failed one (or an error of the stream) arrives as a LoadError.
 */
public abstract class ResultSubscriber<T> implements Observer<HttpResult<T>> {

    private Disposable disposable;

    public abstract void onResult(T data);

    public abstract void onError(LoadError error);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(HttpResult<T> result) {
        if (result == null) {
            onError(new LoadError(-1, null));
        } else if (result.isSuccess()) {
            onResult(result.getData());
        } else {
            onError(new LoadError(result.code, result.message));
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(new LoadError(-1, e == null ? null : e.getMessage()));
    }

    @Override
    public void onComplete() {
    }

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
