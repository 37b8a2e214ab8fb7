package com.nd.hilauncherdev.kitset.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared threads: a pool for background jobs and the main thread for view work.
 */
public class ThreadUtil {
    private static final ExecutorService MORE = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void executeMore(Runnable task) {
        MORE.execute(task);
    }

    public static void execute(Runnable task) {
        MORE.execute(task);
    }

    public static void runInBackground(Runnable task) {
        MORE.execute(task);
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
