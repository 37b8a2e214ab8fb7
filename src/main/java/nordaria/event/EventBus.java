/*
 * Keeps one process-wide bus that maps event names to listener lists and hands each event first to
 * an optional forwarder, then to the listeners of that name. Publishing from the main thread
 * delivers at once on that thread; publishing from any other thread posts delivery to the main
 * looper. A thread-local flag stops an event the forwarder sends back into the bus from being
 * forwarded or delivered a second time.
 */
package nordaria.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nordaria.log.ErrorLogger;

/**
 * Description: 应用内事件总线. 事件以名称和Bundle发出, 送到为该名称注册的监听者(主线程);
 * 设置了instance时, 每个事件也交给它(转发到插件/宿主).
 */
public class EventBus {

    /**
     * Receives every published event: its name, extras and whether it was posted off the main thread.
     */
    public interface Subscriber {
        void publishEvent(String eventName, Bundle extra, boolean async);
    }

    /** 转发者, 可为空 */
    public static Subscriber instance;

    /**
     * Made on first use by getInstance and kept for the life of the process.
     */
    private static EventBus bus;

    /** Set while this thread hands an event to the forwarder. */
    private static final ThreadLocal<Boolean> forwarding = new ThreadLocal<>();

    /**
     * Guarded by its own lock in register, both unregister methods and deliver.
     */
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (bus == null) {
            bus = new EventBus();
        }
        return bus;
    }

    public static EventBus init() {
        return getInstance();
    }

    /**
     * Null names or listeners are ignored, and a listener already on a name's list is not added
     * again.
     */
    public void register(String eventName, EventListener listener) {
        if (eventName == null || listener == null) {
            return;
        }
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventName, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregister(String eventName, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventName);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * 从所有事件中移除该监听者
     */
    public void unregister(EventListener listener) {
        // Removes the listener from every name's list; emptied lists stay in the map, and deliver
        // treats them as having no listeners.
        synchronized (listeners) {
            for (Iterator<List<EventListener>> it = listeners.values().iterator(); it.hasNext(); ) {
                it.next().remove(listener);
            }
        }
    }

    /**
     * All static publishing methods route here, to the singleton's publish with the thread-chosen
     * mode.
     */
    public static void post(String eventName, Bundle data) {
        getInstance().publish(eventName, data);
    }

    public static void send(String eventName, Bundle data) {
        post(eventName, data);
    }

    public static void sendEvent(String eventName, Bundle data) {
        post(eventName, data);
    }

    public static void postEvent(String eventName, Bundle data) {
        post(eventName, data);
    }

    public static void dispatch(String eventName, Bundle data) {
        post(eventName, data);
    }

    public static void publishEvent(String eventName, Bundle data) {
        post(eventName, data);
    }

    public void publish(final String eventName, final Bundle data) {
        // Looper.myLooper() is null on a thread without a looper, which also counts as not main,
        // so such posts are delivered later on the main thread.
        publish(eventName, data, Looper.myLooper() != Looper.getMainLooper());
    }

    /**
     * @param async true: 稍后在主线程送达; false: 当前线程立即送达
     */
    public void publish(final String eventName, final Bundle data, boolean async) {
        if (eventName == null) {
            return;
        }
        // Read once, so the forwarder used for this event does not change if instance is
        // reassigned meanwhile.
        Subscriber forward = instance;
        if (forward != null) {
            // Host and plugin share this one bus: what the forwarder hands on comes back here, and
            // its listeners get it below; only the outer publish forwards and delivers it.
            if (forwarding.get() != null) {
                return;
            }
            // Removed in finally, so a forwarder that throws does not leave the thread blocked
            // from later forwards.
            forwarding.set(Boolean.TRUE);
            try {
                forward.publishEvent(eventName, data, async);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            } finally {
                forwarding.remove();
            }
        }
        if (!async) {
            deliver(eventName, data);
        } else {
            // The data Bundle is captured as it is, so changes to it before the main thread runs
            // are seen by the listeners.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(eventName, data);
                }
            });
        }
    }

    private void deliver(String eventName, Bundle data) {
        List<EventListener> copy;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(eventName);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Listeners are called on a copy outside the lock, so one may register or unregister
            // during delivery without disturbing this loop.
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            try {
                listener.dealEvent(eventName, data);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }
}
