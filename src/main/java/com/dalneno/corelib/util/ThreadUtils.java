package com.dalneno.corelib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on a shared pool of background threads.
 */
public class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadUtils-" + count.incrementAndGet());
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            POOL.execute(runnable);
        }
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        execute(runnable);
    }
}
