package com.dalneno.corelib.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.prefs.ActionReporter;

/**
 * Sets up what the library's classes read from everywhere: the application context, the main
 * thread handler and the stored action marks.
 */
public class CoreInitializer {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (AppGlobals.getAppContext() == null) {
            AppGlobals.setAppContext(app);
        }
        if (AppGlobals.getMainHandler() == null) {
            AppGlobals.setMainHandler(new Handler(Looper.getMainLooper()));
        }
        ActionReporter.init(app);
    }
}
