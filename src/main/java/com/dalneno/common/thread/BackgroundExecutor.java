package com.dalneno.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on one shared, growing pool of daemon threads.
 */
public class BackgroundExecutor {

    private static ExecutorService executor;

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                private final AtomicInteger count = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "background-" + count.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            executor().execute(runnable);
        }
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    /**
     * Like execute, with a Future to wait for the work or cancel it; null for a null runnable.
     */
    public static Future<?> submit(Runnable runnable) {
        return runnable == null ? null : executor().submit(runnable);
    }
}
