/*
 * Runs submitted tasks on one shared cached thread pool built with TaskThreadFactory.
 */
package nordaria.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 维护多任务共用线程池
 */
public class TaskExecutor {

    private static ExecutorService executor;

    /**
     * The pool is created on the first call, and synchronized keeps concurrent first calls from
     * creating two.
     */
    public static synchronized void execute(Runnable runnable) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new TaskThreadFactory());
        }

        executor.execute(runnable);
    }

}
