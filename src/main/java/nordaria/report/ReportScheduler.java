/*
 * Buffers finished-request records in a static list and appends them to a file in the app's files
 * directory as lines of JSON. reportEvent adds a record and calls flush once the batch is full or
 * its first record is old enough. flush writes the whole batch and empties the list only on
 * success. Both methods are static synchronized, so the pending list and its start time are
 * guarded by the class lock.
 */
package nordaria.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the statistics of finished network requests and writes them in batches, one JSON
 * object per line, to the network report file: a batch goes out when BATCH_SIZE events are
 * waiting or the oldest waits longer than MAX_DELAY.
 */
public class ReportScheduler {

    private static final String TAG = "ReportScheduler";
    private static final String FILE_NAME = "net_report.log";
    private static final int BATCH_SIZE = 20;
    private static final long MAX_DELAY = 10 * 60 * 1000L;
    private static final long MAX_FILE_SIZE = 512 * 1024;

    /** One finished request. */
    public static class NetworkEvent {
        public String host;
        public String path;
        public String serverIP;
        public String resultCode;
        public String divideVersion;
        public String countryCode;
        public int connectTime;
        public int transTime;
        public int errCode;
        public int netMode;
        public long requestTime;
        public long requestLength;
        public long responseLength;

        /**
         * Some JSON keys differ from the field names: serverIP becomes "ip", divideVersion becomes
         * "version" and countryCode becomes "country". A null string field is left out, because
         * JSONObject.put with a null value removes the key.
         */
        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("host", host);
            json.put("path", path);
            json.put("ip", serverIP);
            json.put("resultCode", resultCode);
            json.put("version", divideVersion);
            json.put("country", countryCode);
            json.put("connectTime", connectTime);
            json.put("transTime", transTime);
            json.put("errCode", errCode);
            json.put("netMode", netMode);
            json.put("requestTime", requestTime);
            json.put("requestLength", requestLength);
            json.put("responseLength", responseLength);
            return json;
        }
    }

    private static final List<NetworkEvent> pending = new ArrayList<NetworkEvent>();
    /**
     * This is the time the first record of the current batch was added.
     */
    private static long oldestMillis;

    public static synchronized void reportEvent(Context context, NetworkEvent event) {
        // The clock is set only when the list is empty, so it marks the start of a batch. After a
        // successful flush clears the list, the next record starts a new clock.
        if (pending.isEmpty()) {
            oldestMillis = System.currentTimeMillis();
        }
        pending.add(event);
        // The age test runs only when a record arrives, so an old batch waits until the next one.
        // Example: the 20th record triggers a flush. If that flush fails, the list still holds 20,
        // and the 21st record retries at once.
        if (pending.size() >= BATCH_SIZE || System.currentTimeMillis() - oldestMillis >= MAX_DELAY) {
            flush(context);
        }
    }

    public static synchronized void flush(Context context) {
        // With a null context the records stay pending for a later call.
        if (pending.isEmpty() || context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Past 512 KB the file is deleted before the append, so this batch starts a fresh file and
        // the older lines are gone.
        if (file.length() > MAX_FILE_SIZE) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            for (NetworkEvent event : pending) {
                writer.write(event.toJson().toString());
                writer.write('\n');
            }
            // The list is cleared only after every record has been written. On an exception the
            // whole batch stays pending.
            pending.clear();
        } catch (IOException | JSONException e) {
            Log.e(TAG, "writing the network report failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // the batch is written or kept for the next try
                }
            }
        }
    }
}
