/*
 * Reads one batch of analytics rows from the event, login and error tables of DataStore, puts them
 * into one JSON body for Uploader, and deletes them once the post has succeeded. The calls go in
 * this order: construct, check isEmpty, then toJson, post, and commit only on success. A batch
 * that was never committed stays in the store and is read again by the next instance.
 */
package nordaria.upload;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import nordaria.core3.DataStore;
import nordaria.log.ErrorLogger;

/**
 * Description: 一批待发的统计数据: 构造时从DataStore各表读出至多BATCH_SIZE行; 发送成功后
 * commit删掉这批. 某表读满一批时说明可能还有, isFinished为false
 */
public class PendingDataUpload {

    public static final int BATCH_SIZE = 50;

    /**
     * The order here sets each table's index in rows, and toJson depends on it: index 0 goes out
     * as events, 1 as logins and 2 as errors.
     */
    private static final String[] TABLES = {DataStore.TABLE_EVENT, DataStore.TABLE_LOGIN, DataStore.TABLE_ERROR};

    private final Context context;
    private final JSONArray[] rows = new JSONArray[TABLES.length];
    /**
     * Starts true, and only the constructor sets it to false.
     */
    private boolean finished = true;

    public PendingDataUpload(Context context) {
        this.context = context;
        for (int i = 0; i < TABLES.length; i++) {
            rows[i] = DataStore.load(TABLES[i], BATCH_SIZE);
            // With BATCH_SIZE 50, a table that returns 50 rows may hold more, so finished becomes
            // false; a table that returns 49 leaves it unchanged.
            if (rows[i].length() >= BATCH_SIZE) {
                finished = false;
            }
        }
    }

    public boolean isEmpty() {
        for (JSONArray r : rows) {
            if (r.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /** 表里已没有这批之外的数据 */
    public boolean isFinished() {
        return finished;
    }

    public JSONObject toJson() throws Exception {
        JSONObject body = Uploader.buildHeader(context);
        body.put("events", rows[0]);
        body.put("logins", rows[1]);
        body.put("errors", rows[2]);
        return body;
    }

    /** 删掉这批已发出的行 */
    public void commit() {
        for (int i = 0; i < TABLES.length; i++) {
            int n = rows[i].length();
            // An empty table batch is skipped, so getJSONObject(n - 1) is never called with -1.
            if (n == 0) {
                continue;
            }
            try {
                // Passes the _id of the batch's last row. A failure here is logged, and the loop
                // still commits the remaining tables.
                DataStore.deleteUpTo(TABLES[i], rows[i].getJSONObject(n - 1).getLong("_id"));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
