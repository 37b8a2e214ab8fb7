package com.dalneno.corelib.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity created last (weakly), for code that needs the screen in front.
 */
public class ActivityUtil {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void onActivityCreate(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        Activity a = current.get();
        return a == null || a.isFinishing() ? null : a;
    }
}
