package nordaria.media2;

import android.util.Log;

/** Log lines with a tag, written only in debug builds of the logger. */
public class Logger {
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
