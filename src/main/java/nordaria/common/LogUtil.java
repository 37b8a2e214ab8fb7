/*
 * Writes a debug-level log line and substitutes the text "null" for a null message.
 */
package nordaria.common;

import android.util.Log;

/**
 * Description: 调试日志
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
