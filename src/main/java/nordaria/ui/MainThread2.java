/*
 * Supplies one lazily created Handler bound to the main looper and uses it to run tasks,
 * immediately or delayed, and to show long Toasts on the main thread from any thread.
 */
package nordaria.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MainThread2 {
    private static Handler mainHandler;

    /**
     * Double-checked creation: the lock is taken only while the handler is still null, and all
     * callers then share the same instance.
     */
    public static Handler getMainHandler() {
        if(mainHandler == null) {
            synchronized (MainThread2.class) {
                if(mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMs) {
        getMainHandler().postDelayed(runnable, delayMs);
    }

    public static void showToastRes(final Context context, final int resId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // context must be non-null when the runnable runs, and only its application
                // context reaches the Toast.
                Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showToast(final Context context, final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
