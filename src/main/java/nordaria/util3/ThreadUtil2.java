/*
 * Gives static access to a main-thread handler and a lazily created cached thread pool; a
 * background HandlerThread is also started when the class loads.
 */
package nordaria.util3;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil2 {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final HandlerThread workerThread = new HandlerThread("com.dalneno.sub.sub_thread");
    private static final Handler workerHandler;
    private static ExecutorService executor;

    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static void execute( Runnable runnable) {
        // The pool is created once under the class lock and never reset, so every caller submits
        // to the same pool.
        synchronized (ThreadUtil2.class) {
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
            }
        }
        executor.execute(runnable);
    }

    public static boolean postToMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }
}
