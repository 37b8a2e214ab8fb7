/*
 * Measures wall-clock milliseconds between start and stop calls keyed by label, logging the
 * elapsed time on stop.
 */
package nordaria.util3;

import android.util.Log;

import java.util.HashMap;

public class TimeTracker {
    private static HashMap<String, Long> startTimes = new HashMap<>();

    public static void start(String label) {
        startTimes.put(label, System.currentTimeMillis());
    }

    public static void stop(String label) {
        Long elapsedRealtime = System.currentTimeMillis();
        // Removing the entry means a second stop, or one without a start, logs nothing.
        Long start = startTimes.remove(label);
        if (null != start) {
            Log.e("TakeUpTime", label + "Take Up Time " + (elapsedRealtime - start));
        }
    }

}
