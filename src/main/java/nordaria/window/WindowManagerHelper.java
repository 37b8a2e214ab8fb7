/*
 * A single shared wrapper around the system WindowManager, used to add, update and remove floating
 * views. The first call to getInstance fixes the instance, and every later call returns that same
 * instance. Each operation catches a RuntimeException from the system, logs it under TAG and
 * returns false, so callers check the boolean instead of catching.
 */
package nordaria.window;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds, moves and removes floating windows through the system window manager, answering false
 * instead of throwing when the system refuses (e.g. without the overlay permission).
 */
public class WindowManagerHelper {

    private static final String TAG = "WindowManagerHelper";
    private static WindowManagerHelper instance;

    private final WindowManager windowManager;

    private WindowManagerHelper(Context context) {
        // Uses the application context so that the long-lived singleton does not keep an activity
        // alive.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Synchronized so that two threads making the first call together cannot create two instances.
     * The context is used only on that first call.
     */
    public static synchronized WindowManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WindowManagerHelper(context);
        }
        return instance;
    }

    public boolean addView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "addView failed", e);
            return false;
        }
    }

    public boolean updateView(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.updateViewLayout(view, params);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "updateView failed", e);
            return false;
        }
    }

    public boolean removeView(View view) {
        try {
            windowManager.removeView(view);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "removeView failed", e);
            return false;
        }
    }
}
