package nordaria.util4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Screen density conversion, and handing work to the main thread.
 */
public class DensityUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** Runs the task at once when already on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }
}
