package nordaria.timer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Ticks count times, interval apart, on the main thread: each tick hands its index (0, 1, ...)
 * to the tick callback, and the completion action runs after the last one. A built timer runs at
 * once; start and restart begin a fresh run, stop and cancel end it.
 */
public class RxTimer {

    private final long count;
    private final long interval;
    private final TimeUnit unit;
    private final Consumer<Long> onTick;
    private final Action onComplete;
    private Disposable disposable;
    private boolean ticking;

    private RxTimer(Builder builder) {
        this.count = builder.count;
        this.interval = builder.interval;
        this.unit = builder.unit;
        this.onTick = builder.onTick;
        this.onComplete = builder.onComplete;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public synchronized void start() {
        cancel();
        Observable<Long> ticks = Observable.intervalRange(0, count, interval, interval, unit)
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<Long> tick = onTick != null ? onTick : new Consumer<Long>() {
            @Override
            public void accept(Long index) {
                // no tick callback given: only the completion matters
            }
        };
        Action done = onComplete != null ? onComplete : new Action() {
            @Override
            public void run() {
                ticking = false;
            }
        };
        disposable = ticks.subscribe(tick, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ticking = false;
            }
        }, done);
    }

    public void restart() {
        start();
    }

    public synchronized void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        ticking = false;
    }

    public void stop() {
        cancel();
    }

    /** Called by the tick callback on the first tick: the timer is delivering from now on. */
    public void onFirstTick() {
        ticking = true;
    }

    public boolean isTicking() {
        return ticking && disposable != null && !disposable.isDisposed();
    }

    public static class Builder {
        private long count = 1;
        private long interval = 1000;
        private TimeUnit unit = TimeUnit.MILLISECONDS;
        private Consumer<Long> onTick;
        private Action onComplete;

        public Builder count(long count) { this.count = count; return this; }
        public Builder setCount(long count) { return count(count); }
        public Builder interval(long interval) { this.interval = interval; return this; }
        public Builder setInterval(long interval) { return interval(interval); }
        public Builder unit(TimeUnit unit) { this.unit = unit; return this; }
        public Builder setTimeUnit(TimeUnit unit) { return unit(unit); }
        public Builder onNext(Consumer<Long> onTick) { this.onTick = onTick; return this; }
        public Builder onTick(Consumer<Long> onTick) { return onNext(onTick); }
        public Builder callback(Consumer<Long> onTick) { return onNext(onTick); }
        public Builder onComplete(Action onComplete) { this.onComplete = onComplete; return this; }

        /** Builds the timer and starts it. */
        public RxTimer build() {
            RxTimer timer = new RxTimer(this);
            timer.start();
            return timer;
        }

        public RxTimer start() {
            return build();
        }
    }
}
