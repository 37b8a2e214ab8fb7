/*
 * Gates debug logging behind a flag file. checkDebugFlag is run once when the engine is built, and
 * log writes to Logcat only after that check has turned logging on.
 */
package nordaria.core3;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
    private static boolean logEnabled = false;

    // Logging is enabled when a flag file named after today's date exists on external storage.
    public static void checkDebugFlag() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            long currMillis = System.currentTimeMillis();
            // dayMillis is the start of the current UTC day; for example, 86400000 becomes the
            // file name "864" once every zero is removed.
            long dayMillis = currMillis - currMillis % (24 * 3600 * 1000);
            File flagFile = new File(Environment.getExternalStorageDirectory(),
                    String.valueOf(dayMillis).replace("0", ""));
            // Once logging is on it stays on, since nothing here sets it back to false.
            if (flagFile.exists()) {
                logEnabled = true;
            }
        }
    }

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg == null ? "" : msg);
        }
    }
}
