/*
 * Writes library log messages at error level under the adLib tag.
 */
package nordaria.log;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.e("adLib", msg);
    }
}
