package nordaria.report;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import nordaria.app.AppGlobals;

/**
 * Records error hits (a type code, a short info string and the details) in the app's error report
 * file, one line per hit, newest last. The file is cut back when it grows past MAX_SIZE.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final String FILE_NAME = "error_report.log";
    private static final long MAX_SIZE = 256 * 1024;

    public static void report(int type, String info, String extra) {
        report(AppGlobals.getContext(), type, info, extra);
    }

    public static void report(Context context, int type, Throwable e) {
        report(context, type, getErrorInfo(e), getStackTrace(e));
    }

    private static synchronized void report(Context context, int type, String info, String extra) {
        String line = System.currentTimeMillis() + "\t" + type + "\t"
                + String.valueOf(info).replace('\r', ' ').replace('\n', ' ').replace('\t', ' ') + "\t"
                + (extra == null ? "" : extra.replace('\n', ' ').replace('\t', ' '));
        Log.e(TAG, line);
        if (context == null) {
            return;
        }
        File file = getReportFile(context);
        if (file.length() > MAX_SIZE) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException ex) {
            Log.e(TAG, "write error report failed", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }

    public static File getReportFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /** The class and message of a throwable, e.g. "java.io.IOException: disk full". */
    public static String getErrorInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        return e.getClass().getName() + ": " + e.getMessage();
    }

    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
