package com.nd.hilauncherdev.kitset.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background threads of the lock screen: a pool for short jobs and one thread for theme copies,
 * so copies never run at the same time.
 */
public class LockThreadUtil {
    private static final ExecutorService MORE = Executors.newFixedThreadPool(4);
    private static final ExecutorService SINGLE_COPY_THEME = Executors.newSingleThreadExecutor();

    public static void executeMore(Runnable task) {
        MORE.execute(task);
    }

    public static Future<?> executeMoreForSubmit(Runnable task) {
        return MORE.submit(task);
    }

    public static void executeSingleForCopyTheme(Runnable task) {
        SINGLE_COPY_THEME.execute(task);
    }
}
