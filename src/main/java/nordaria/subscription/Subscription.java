package nordaria.subscription;

import io.reactivex.disposables.Disposable;

/**
 * A live subscription to an event stream; unsubscribe (or dispose) stops the deliveries.
 */
public class Subscription implements Disposable {

    private final Disposable disposable;

    public Subscription(Disposable disposable) {
        this.disposable = disposable;
    }

    public void unsubscribe() {
        dispose();
    }

    public boolean isUnsubscribed() {
        return isDisposed();
    }

    @Override
    public void dispose() {
        disposable.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposable.isDisposed();
    }
}
