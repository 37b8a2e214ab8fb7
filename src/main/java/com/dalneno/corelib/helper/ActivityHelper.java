package com.dalneno.corelib.helper;

import android.app.Activity;

/**
 * Redraws a screen from scratch after a setting it shows changed.
 */
public class ActivityHelper {

    public static void refresh(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
