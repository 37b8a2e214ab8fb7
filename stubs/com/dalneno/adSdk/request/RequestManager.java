package com.dalneno.adSdk.request;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds what every ad config request shares: the application context, the config server and the
 * worker thread the requests run on.
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Address of the NordaRia ad config server. The first commit does not hold it; while it is
     * empty every config request fails, so each ad format takes its failure branch.
     */
    public static String serverUrl = "";

    private Context appContext;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return appContext;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
