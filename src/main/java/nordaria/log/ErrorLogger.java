package nordaria.log;

import android.util.Log;

import java.io.PrintStream;

/**
 * Writes caught throwables to the log; every part of the program hands its caught errors here.
 */
public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e(TAG, e.toString(), e);
    }

    public static void logError(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e(TAG, "error: " + e, e);
    }

    public static void logException(Throwable e) {
        if (e == null) {
            return;
        }
        Log.w(TAG, "exception: " + e, e);
    }

    /**
     * A throwable worth reporting: written at error level with its stack trace.
     */
    public static void report(Throwable e) {
        if (e == null) {
            return;
        }
        Log.e(TAG, "report: " + e + "\n" + Log.getStackTraceString(e));
    }

    /**
     * The throwable's stack trace, with its causes, written to the given stream.
     */
    public static void printStackTrace(Throwable e, PrintStream out) {
        if (e == null || out == null) {
            return;
        }
        e.printStackTrace(out);
        out.flush();
    }
}
