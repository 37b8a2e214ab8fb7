/*
 * Shows toasts from any thread: every public method ends in showOnMain, which receives the text,
 * duration and centering. It runs the toast at once on the main thread, or posts it to a handler
 * bound to the main looper otherwise. Resource ids are turned into strings on the calling thread
 * first. Most methods are short-duration aliases; showText with a duration, showRes and
 * showLongRes can show long toasts, and showCenteredRes centers the toast.
 */
package nordaria.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import nordaria.app.AppGlobals;

/**
 * Description: Toast提示, 任意线程可调, 在主线程显示
 */
public class ToastUtil2 {

    public static final ToastUtil2 instance = new ToastUtil2();

    /**
     * The handler is bound to the main looper when the class loads, so posts from worker threads
     * run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static void showOnMain(final Context context, final CharSequence text, final int duration, final boolean centered) {
        // Null or empty text is dropped silently.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is kept instead of the caller's, so a posted toast holds no
        // activity. With no context at all, nothing is shown.
        final Context ctx = context != null ? context.getApplicationContext() : AppGlobals.getContext();
        if (ctx == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, text, duration);
                if (centered) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast shows immediately instead of waiting behind queued
        // messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private static String text(Context context, int resId) {
        // A null context uses the global one. The string lookup happens here, before any posting.
        Context ctx = context != null ? context : AppGlobals.getContext();
        return ctx.getString(resId);
    }

    /** 显示资源文字 */
    public static void show(int resId) {
        showOnMain(null, text(null, resId), Toast.LENGTH_SHORT, false);
    }

    public static void show(String msg) {
        showOnMain(null, msg, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, String msg) {
        showOnMain(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void show(Context context, int resId) {
        showOnMain(context, text(context, resId), Toast.LENGTH_SHORT, false);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void showToastText(Context context, String msg) {
        show(context, msg);
    }

    public static void showToastMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showWithAppContext(String msg) {
        show(msg);
    }

    public static void showSuccess(Context context, String msg) {
        show(context, msg);
    }

    /**
     * @param duration 0: 短, 1: 长
     */
    public static void showText(String msg, int duration) {
        // Only 1 selects the long duration. 0 or any other value, for example 2, gives short.
        showOnMain(null, msg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, false);
    }

    public static void showRes(int resId, int duration) {
        showText(text(null, resId), duration);
    }

    public static void showShortRes(int resId) {
        showOnMain(null, text(null, resId), Toast.LENGTH_SHORT, false);
    }

    public static void showShortText(String msg) {
        showOnMain(null, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongRes(int resId) {
        showOnMain(null, text(null, resId), Toast.LENGTH_LONG, false);
    }

    public static void showCenteredRes(int resId) {
        showOnMain(null, text(null, resId), Toast.LENGTH_SHORT, true);
    }
}
