/*
 * Runs background tasks on one shared thread pool, wrapping each task so that anything it throws
 * is logged instead of escaping. Null tasks are ignored.
 */
package nordaria.io;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import nordaria.log.ErrorLogger;

/**
 * Description: 后台线程池; 任务抛出的异常只记录
 */
public class AsyncExecutor {

    /**
     * The queue has no bound, so the pool only grows past its core size of 2 when the queue is
     * full, which never happens; tasks wait for one of those 2 threads.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(2, 8, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "async-" + count.incrementAndGet());
            // Daemon threads, named "async-1", "async-2" and so on, do not keep the JVM running.
            t.setDaemon(true);
            return t;
        }
    });

    public static void execute(final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable keeps a failing task from ending the worker thread; the error
                // is only logged.
                try {
                    runnable.run();
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    public static void runAsync(Runnable runnable) {
        execute(runnable);
    }
}
