package com.nd.hilauncherdev.kitset.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService MORE = Executors.newFixedThreadPool(4);

    public static void executeMore(Runnable task) {
        MORE.execute(task);
    }
}
