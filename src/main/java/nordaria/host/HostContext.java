/*
 * Static accessors for the current foreground Activity and the application context.
 */
package nordaria.host;

import android.app.Activity;
import android.content.Context;

import nordaria.app.AppGlobals;
import nordaria.lifecycle.ActivityStack;

/**
 * Description: 宿主的context与当前界面
 */
public class HostContext {

    public static Activity getCurrentActivity() {
        return ActivityStack.getCurrentActivity();
    }

    public static Context getAppContext() {
        Context context = AppGlobals.getContext();
        // Returns null instead of throwing when no global context has been set.
        return context == null ? null : context.getApplicationContext();
    }
}
