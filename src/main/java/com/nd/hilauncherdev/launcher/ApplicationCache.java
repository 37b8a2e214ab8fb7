/*
 * Keeps one process-wide map from package name to Application, reached through a lazily created
 * shared instance; callers store entries with putApplication and read them back with
 * getApplication.
 */
package com.nd.hilauncherdev.launcher;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ApplicationCache {

    private static ApplicationCache sm = null;

    public static synchronized ApplicationCache getInstance() {
        if (sm == null) {
            sm = new ApplicationCache();
        }
        return sm;
    }

    private Map<String, Application> applications = new HashMap<String, Application>();

    public Application getApplication(String packageName) {
        // Gives null for a package name that was never stored.
        return applications.get(packageName);
    }

    public void putApplication(String packageName, Application application) {
        applications.put(packageName, application);
    }
}
