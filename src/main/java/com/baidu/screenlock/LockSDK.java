package com.baidu.screenlock;

import android.app.Application;
import android.content.Context;

/**
 * The lock screen SDK inside the app: set up once before the lock service first starts.
 */
public class LockSDK {

    private static LockSDK instance;
    private final Application application;
    private boolean initialized;

    private LockSDK(Application application) {
        this.application = application;
    }

    public static synchronized LockSDK getInstance(Application application) {
        if (instance == null) {
            instance = new LockSDK(application);
        }
        return instance;
    }

    public Context getContext() {
        return application;
    }

    /** Records the first days online, which the lock's features count from; runs once. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        LockAPI.initSetFirstNetDay(application);
        initialized = true;
    }
}
