package com.dalneno.corelib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.corelib.common.AppGlobals;

/**
 * Short and long toasts from any thread: a call off the main thread is posted to it. The forms
 * without a context use the application context.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A toast whose view callers can read (the exit hint asks whether it is shown). */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (toast.getView() == null) {
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
        }
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void show(CharSequence text) {
        show(AppGlobals.getAppContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppGlobals.getAppContext(), resId);
    }

    /** Shows a string resource for the given Toast duration. */
    public static void show(int resId, int duration) {
        Context context = AppGlobals.getAppContext();
        if (context != null) {
            show(context, context.getString(resId), duration);
        }
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastWithDuration(int resId, int duration) {
        show(resId, duration);
    }
}
