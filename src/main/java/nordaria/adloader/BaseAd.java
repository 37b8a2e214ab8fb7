package nordaria.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalneno.adSdk.adListener.AdListener;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * What every ad format manager shares: the registered platforms, the config answer, the queue of
 * configs still to try, and the timeout after which the load counts as failed.
 */
public abstract class BaseAd {

    /** Time a load may take when the format sets none, in ms. */
    public static final long DEFAULT_TIMEOUT = 5000;

    public List<AdItemBase> platforms = new ArrayList<AdItemBase>();
    public RequestResult requestResult;
    public LinkedList<Object> pendingQueue = new LinkedList<Object>();
    public AdListener listener;
    public boolean checkPermissions;
    public long startTime;
    public boolean timedOut;
    public boolean failNotified;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Fires once the load took longer than {@link #getTimeout()}. */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            timedOut = true;
            onAdFailed("load ad time out");
        }
    };

    public abstract boolean isFeedStyle();

    /** Hands one config to the first platform that takes it; false when none does. */
    public abstract boolean tryLoadAd(Object config);

    public void loadAd() {
        startRequest();
    }

    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public void initBase() {
        startTime = System.currentTimeMillis();
        timedOut = false;
        failNotified = false;
    }

    /**
     * Queues the configs of the answer and tries them in order until a platform takes one; the
     * timeout runs from here. Without a taker the load fails at once.
     */
    public void startRequest() {
        pendingQueue.clear();
        if (requestResult != null && requestResult.itemsList != null) {
            pendingQueue.addAll(requestResult.itemsList);
        }
        timeoutHandler.removeMessages(0);
        long left = getTimeout() - (System.currentTimeMillis() - startTime);
        timeoutHandler.sendEmptyMessageDelayed(0, left > 0 ? left : 0);
        while (!pendingQueue.isEmpty()) {
            if (tryLoadAd(pendingQueue.poll())) {
                return;
            }
        }
        timeoutHandler.removeMessages(0);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onAdFailed("no platform for the ad configs");
            }
        });
    }

    public void onAdFailed(String error) {
        if (listener != null) {
            listener.onAdFailed(error);
        }
    }

    public boolean isReady(Context context, AdListener adListener) {
        return context != null;
    }

    public boolean isListenerValid(Context context, AdListener adListener) {
        return adListener != null;
    }

    public void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
