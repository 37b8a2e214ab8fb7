/*
 * Stores ad show, click and app-recommendation events in three SQLite tables and uploads them to a
 * stats server as signed JSON. Static builders return SQL strings or ContentValues that callers
 * run against EventDatabase. The upload methods read rows back and wrap them in an "items" array
 * of page objects, each with a "con" array of conditions, then post it through HttpClient. Every
 * upload path first calls ensureTerminalRegistered and stops if no terminal ID is stored
 * afterward. fillSignedHeaders adds the NetMode, ProtocolVersion, TerminalID and Sign headers, and
 * it overwrites the shared static netMode on every call.
 */
package nordaria.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;

import nordaria.database.EventDatabase;
import nordaria.model.EventRecord;
import nordaria.http.HttpClient;
import nordaria.core2.HttpResponse;
import nordaria.io.AppConfig;
import nordaria.io.CryptoUtil;
import nordaria.io.DeviceInfo;
import nordaria.log.ErrorLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class keeps no per-instance state; the static fields below act as
 * process-wide caches shared by every caller.
 */
public class EventReporter {
    public static final int TYPE_DATA_FILL = 0x0100;
    public static final int TYPE_REQUEST = 0xFF;
    /**
     * TYPE_SHOW and TYPE_CLICK match the literal type values 1 and 2 that buildShowInsert and
     * buildClickInsert write. A row left at the column default of 0 is a page-level row, and
     * uploadShowEvents treats it differently from show and click rows.
     */
    public static final int TYPE_SHOW = 0x01;
    public static final int TYPE_CLICK = 0x02;
    public static final String Events_Table = "events";
    public static final String Events_CPC_Table = "events_cpc";
    public static final String Events_APP_RECOMMEND_Table = "events_app_recommend";
    /**
     * The events table holds page rows (type 0), show rows (type 1) and click rows (type 2). All
     * of them carry a sessionId, and uploadShowEvents groups rows by it, so rows sharing a
     * sessionId become one uploaded item.
     */
    public static final String createEventTable = "CREATE TABLE IF NOT EXISTS " + Events_Table + " (" +
            "_id INTEGER PRIMARY KEY," +
            "pageId INTEGER," +
            "posId INTEGER NOT NULL DEFAULT -1," +
            "resId INTEGER NOT NULL DEFAULT 0," +
            "sourceId INTEGER NOT NULL DEFAULT 0," +
            "netMode INTEGER NOT NULL DEFAULT -1," +
            "startShowTime INTEGER NOT NULL DEFAULT -1," +
            // -1表示未关闭
            "endShowTime INTEGER NOT NULL DEFAULT -1," +
            "type INTEGER NOT NULL DEFAULT 0," +
            "resType INTEGER NOT NULL DEFAULT -1," +
            "sessionId INTEGER NOT NULL DEFAULT -1" +
            ");";
    /**
     * The CPC table holds clicks that could not be sent right away. cacheClickEvent fills it, and
     * uploadCpcEvents empties it after a successful post; it has no time column, so the upload
     * time stands in for the click time.
     */
    public static final String createCpcEventTable = "CREATE TABLE IF NOT EXISTS " + Events_CPC_Table + " (" +
            "_id INTEGER PRIMARY KEY," +
            "posId INTEGER NOT NULL DEFAULT -1," +
            "resId INTEGER NOT NULL DEFAULT 0," +
            "sourceId INTEGER NOT NULL DEFAULT 0," +
            "netMode INTEGER NOT NULL DEFAULT -1," +
            "resType INTEGER NOT NULL DEFAULT -1" +
            ");";
    /**
     * The app-recommend table is filled through buildAppRecommendInsert, and
     * uploadAppRecommendEvents removes its rows one per call, each by _id.
     */
    public static final String createAppRecommendEventTable = "CREATE TABLE IF NOT EXISTS "
            + Events_APP_RECOMMEND_Table + " (" +
            "_id INTEGER PRIMARY KEY," +
            "sp INTEGER NOT NULL DEFAULT 0," +
            "type INTEGER NOT NULL DEFAULT 0," +
            "sourceId INTEGER NOT NULL DEFAULT 0," +
            "pkgName varchar(150) NOT NULL," +
            "optTime varchar(150) NOT NULL" + ");";

    /**
     * fillSignedHeaders rewrites this on every call to "10" or "30", so its value reflects the
     * most recently signed request rather than "0".
     */
    public static String netMode = "0";
    /**
     * buildDeviceInfoJson fills these five device fields lazily, each only while it is null, and
     * then reuses the encoded values for the life of the process.
     */
    public static String phoneModel;
    public static String firmwareVersion;
    public static String imsi;
    public static String imei;
    public static String duid;
    /**
     * This value is sent as a header, is part of the sign input, and drives getSignVersion, where
     * "1.0" maps to 0 and any other value maps to 1.
     */
    public static String protocolVersion = "1.1";
    public static final String MT = "4";
    /**
     * The domain is read once, when the class initializes, so a later change to ApmConfig does not
     * affect these URLs.
     */
    public static final String ULOAD_SITE = "http://stat." + nordaria.config2.ApmConfig.getDomain();
    public static final String UPLOAD_STAT_URL = ULOAD_SITE + "/action/commonaction/5";
    public static final String UPLOAD_TERMINAL_INFO_URL = ULOAD_SITE + "/action/commonaction/7";
    /**
     * The key is only appended to the sign input in fillSignedHeaders and is never sent as a
     * header.
     */
    public static final String REQUEST_KEY = "YOUR_REQUEST_KEY";

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quotes inside it.
     * String.valueOf turns a null argument into the text "null", so the NOT NULL columns never
     * receive SQL NULL.
     */
    public static String buildAppRecommendInsert(int sp, int type, int sourceId, String pkgName, String time) {
        String sql = "insert into %s(sp, type, sourceId, pkgName, optTime) values(%d, %d, %d, %s, %s)";
        return String.format(sql, Events_APP_RECOMMEND_Table, sp, type, sourceId,
                DatabaseUtils.sqlEscapeString(String.valueOf(pkgName)),
                DatabaseUtils.sqlEscapeString(String.valueOf(time)));
    }

    public static String buildShowInsert(int pageId, int posId, int resId, int resType, long sessionId, long sourceId,
                                         long startShowTime) {
        // startShowTime is concatenated into the pattern rather than formatted, and type is fixed
        // at 1. Example: (3, 7, 42, 1, 1000, 5, 5000) produces "values(3, 7, 42, 1, 1000, 5, 1,
        // 5000)".
        String sql = "insert into events(pageId, posId, resId, resType, sessionId, sourceId, type, startShowTime) values(%d, %d, %d, %d, %d, %d, 1, " + startShowTime + ")";
        return String.format(sql, pageId, posId, resId, resType, sessionId, sourceId);
    }

    // the session id doubles as the start show time of the click record
    public static String buildClickInsert(int pageId, int posId, int resId, int resType, long sessionId, long sourceId, long endShowTime) {
        // Here sessionId fills two placeholders, sessionId and startShowTime, and type is 2. As a
        // result, the uploaded showTime of a click is endShowTime minus sessionId; for example,
        // 9000 - 6000 gives 3000.
        String sql = "insert into events(pageId, posId, resId, resType, sessionId, type, sourceId, startShowTime, endShowTime) values(%d, %d, %d, %d, %d, %d, %d, %d, %d)";
        return String.format(sql, pageId, posId, resId, resType, sessionId, 2, sourceId, sessionId, endShowTime);
    }

    public static String buildOpenShowCondition(int pageId, int posId, int resId, int resType, long sessionId) {
        // This returns a WHERE clause without the keyword, for callers to pass to an update or
        // query. It matches non-click rows of exactly this slot and session whose end time is
        // still the default -1 or 0.
        String sql = "type != 2 and pageId = %d and posId = %d and resId = %d and resType = %d and sessionId = %d and endShowTime <= 0";
        return String.format(sql, pageId, posId, resId, resType, sessionId);
    }

    public static String buildCloseShowUpdate(int pageId, long sessionId, long endShowTime) {
        // Every still-open row of the page in this session gets the same end time, including the
        // page row from buildShowStartInsert and its show rows. Rows that already have a positive
        // end time are left untouched.
        String sql = "update events set endShowTime = %d where pageId = %d and sessionId = %d and endShowTime <= 0";
        return String.format(sql, endShowTime, pageId, sessionId);
    }

    public static String buildShowStartInsert(Context context, int pageId, long sessionId, long startShowTime) {
        int netMode = getNetMode(context);
        // This insert leaves posId, resId, type and the other columns at their defaults. The row
        // is therefore type 0, the page-level row whose start time uploadShowEvents uses as the
        // item "time".
        String sql = "insert into events(pageId, netMode, sessionId, startShowTime) values(%d, %d, %d, " + startShowTime + ")";
        return String.format(sql, pageId, netMode, sessionId);
    }

    private static int getNetMode(Context context) {
        // Returns 5 when there is no connection, 10 when Wi-Fi is available and 30 for any other
        // connection; the same codes appear in the NetMode header.
        return !DeviceInfo.isNetworkConnected(context) ? 5 : DeviceInfo.isWifiAvailable(context) ? 10 : 30;
    }

    /**
     * The caller supplies the row selection when inserting or updating; these values only set type
     * 1 and the start time.
     */
    public static ContentValues buildShowValues(long startShowTime) {
        ContentValues cv = new ContentValues();
        cv.put("type", 1);
        cv.put("startShowTime", startShowTime);
        return cv;
    }

    /**
     * These values only set type 2 and the end time; the caller decides which row receives them.
     */
    public static ContentValues buildClickValues(long endShowTime) {
        ContentValues cv = new ContentValues();
        cv.put("type", TYPE_CLICK);
        cv.put("endShowTime", endShowTime);
        return cv;
    }

    /**
     * When isAppLaunch is true, rows are selected by pageId; otherwise they are selected from the
     * 20 newest session IDs. The selected rows are copied into memory grouped by session, deleted,
     * turned into one JSON item per session and posted.
     */
    public static void uploadShowEvents(Context context, boolean isAppLaunch, int pageId) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            return;
        }
        // 先查出所有数据
        Cursor cursor = null;
        Cursor eventCursor = null;
        try {
            // Registration must run before the check below, because it is what stores the terminal
            // ID on the first run.
            ensureTerminalRegistered(context);
            if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {
                return;
            }

            String where;
            if (isAppLaunch) {
                where = "pageId = " + pageId;
            } else {
                // Sorting distinct sessionIds in descending order and taking 20 selects the 20
                // largest IDs; older sessions stay in the table for later calls.
                cursor = EventDatabase.getInstance(context).query("select sessionId from events group by sessionId order by sessionId desc limit 20");

                if (cursor == null) {
                    return;
                }
                int count = cursor.getCount();
                if (count == 0) {
                    return;
                }

                // count is above zero here, so the string always ends in one trailing comma for
                // the substring to remove. For example, IDs 12 and 9 give "12,9," and then "12,9".
                String sessionIds = "";
                while (cursor.moveToNext()) {
                    sessionIds += cursor.getLong(0) + ",";
                }
                sessionIds = sessionIds.substring(0, sessionIds.length() - 1);
                cursor.close();

                // 查多条session数据的策略，先查20条session的数据
                where = "sessionId in (" + sessionIds + ")";
            }

            // The same where string is reused for the delete below, so exactly the rows read here
            // are removed.
            eventCursor = EventDatabase.getInstance(context).query("select * from events where " + where);

            if (eventCursor == null || eventCursor.getCount() == 0) {
                return;
            }
            // Keys come from a HashMap, so the order of sessions in the upload is not defined.
            // Each list keeps the cursor's row order.
            HashMap<Long, ArrayList<EventRecord>> map = new HashMap<Long, ArrayList<EventRecord>>();
            int pageIdIndex = eventCursor.getColumnIndexOrThrow("pageId");
            int posIdIndex = eventCursor.getColumnIndexOrThrow("posId");
            int resIdIndex = eventCursor.getColumnIndexOrThrow("resId");
            int sourceIdIndex = eventCursor.getColumnIndexOrThrow("sourceId");
            int netModeIndex = eventCursor.getColumnIndexOrThrow("netMode");
            int startShowTimeIndex = eventCursor.getColumnIndexOrThrow("startShowTime");
            int endShowTimeIndex = eventCursor.getColumnIndexOrThrow("endShowTime");
            int typeIndex = eventCursor.getColumnIndexOrThrow("type");
            int resTypeIndex = eventCursor.getColumnIndexOrThrow("resType");
            int sessionIdIndex = eventCursor.getColumnIndexOrThrow("sessionId");

            while (eventCursor.moveToNext()) {
                long sessionId = eventCursor.getLong(sessionIdIndex);
                if (!map.containsKey(sessionId)) {
                    map.put(sessionId, new ArrayList<EventRecord>());
                }

                EventRecord record = new EventRecord();
                record.sessionId = sessionId;
                record.pageId = eventCursor.getInt(pageIdIndex);
                record.posId = eventCursor.getInt(posIdIndex);
                record.sourceId = eventCursor.getInt(sourceIdIndex);
                record.resId = eventCursor.getInt(resIdIndex);
                record.netMode = eventCursor.getInt(netModeIndex);
                record.startShowTime = eventCursor.getLong(startShowTimeIndex);
                record.endShowTime = eventCursor.getLong(endShowTimeIndex);
                record.type = eventCursor.getInt(typeIndex);
                record.resType = eventCursor.getInt(resTypeIndex);
                map.get(sessionId).add(record);
            }
            eventCursor.close();

            // 删所有数据。因为已经有内存备份
            EventDatabase.getInstance(context).execute("delete from events where " + where);

            JSONArray items = new JSONArray();

            Set<Long> keySet = map.keySet();
            for (Long sessionId : keySet.toArray(new Long[0])) {
                ArrayList<EventRecord> arr = map.get(sessionId);
                JSONObject normalItem = new JSONObject();
                // The first row of a session supplies pId, netMode and the item showTime. For
                // example, start 1000 and end 4000 give 3000 ms, while an open row whose end is -1
                // gives a negative value and is sent as 0. The cap is 86,400,000 ms.
                EventRecord base = arr.get(0);
                normalItem.put("pId", base.pageId);
                normalItem.put("netMode", base.netMode);
                long showTime = base.endShowTime - base.startShowTime;
                if (showTime > 0 && showTime <= 24 * 60 * 60 * 1000) {
                    normalItem.put("showTime", showTime);
                } else {
                    normalItem.put("showTime", 0);
                }

                // A session with a single row uses that row's start as "time", and adds a
                // one-entry "con" only when the row is a show or click rather than a page row.
                if (arr.size() == 1) {
                    normalItem.put("time", toUploadTime(base));
                    if (base.type != 0) {
                        JSONArray conArr = new JSONArray();
                        addConditionJson(base, conArr);
                        normalItem.put("con", conArr);
                    }
                } else {
                    // When a session has several rows, shows and clicks go into "con" and page
                    // rows only set "time". If several page rows exist, the last one read wins.
                    JSONArray conArr = new JSONArray();
                    boolean hasShowTime = false;
                    for (EventRecord eventRecord : arr) {
                        if (eventRecord.type != 0) {
                            addConditionJson(eventRecord, conArr);
                        } else {
                            // 不添加事件，只添加时间
                            normalItem.put("time", toUploadTime(eventRecord));
                            hasShowTime = true;
                        }
                    }
                    // Without any page row in the session, the item time falls back to the first
                    // row's start time.
                    if (!hasShowTime) {
                        normalItem.put("time", toUploadTime(base));
                    }
                    normalItem.put("con", conArr);
                }
                items.put(normalItem);
            }

            if (items.length() == 0) {
                return;
            }
            JSONObject json = new JSONObject();
            json.put("items", items);

            String content = json.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            // The sign covers this exact body string, so the content must not change between
            // signing and sending.
            fillSignedHeaders(headers, context, content);
            HttpClient.execute(new HttpClient.HttpRequest.Builder().setUrl(UPLOAD_STAT_URL)
                    .setHeaders(headers).setBody(content).setSignVersion(getSignVersion()).build());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (eventCursor != null && !eventCursor.isClosed()) {
                eventCursor.close();
            }
        }
    }

    /**
     * This sends a single show straight to the server without touching the database. It always
     * reports one item with one condition whose psId is 0.
     */
    public static void reportShowImmediately(Context context, int pageId, int showTime, int resId, int resType, int sourceId) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            return;
        }
        try {
            ensureTerminalRegistered(context);
            if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {
                return;
            }
            // The item and its condition share this one normalized time in seconds.
            long time = normalizeTimestamp(System.currentTimeMillis());
            // Connectivity was already checked above, so only the 10 and 30 codes can result here,
            // never the offline code 5.
            int netMode = DeviceInfo.isWifiAvailable(context) ? 10 : 30;

            JSONArray items = new JSONArray();
            JSONObject normalItem = new JSONObject();
            normalItem.put("pId", pageId);
            normalItem.put("netMode", netMode);
            normalItem.put("showTime", showTime);
            normalItem.put("time", time);

            JSONArray conArr = new JSONArray();
            JSONObject conItem = new JSONObject();
            conItem.put("psId", 0);
            conItem.put("resId", resId);
            conItem.put("type", TYPE_SHOW);
            conItem.put("resType", resType);
            conItem.put("SourceID", sourceId);
            conItem.put("time", time);
            conItem.put("showTime", showTime);
            conArr.put(conItem);

            normalItem.put("con", conArr);

            items.put(normalItem);

            JSONObject json = new JSONObject();
            json.put("items", items);

            String content = json.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            fillSignedHeaders(headers, context, content);
            HttpClient.execute(new HttpClient.HttpRequest.Builder().setUrl(UPLOAD_STAT_URL)
                    .setHeaders(headers).setBody(content).setSignVersion(getSignVersion()).build());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * psId and resType are left out when they are not positive, which covers rows still holding
     * the -1 default. A start time below zero makes the condition use the current time instead.
     */
    private static void addConditionJson(EventRecord record, JSONArray conArr) throws JSONException {
        JSONObject conItem = new JSONObject();
        if (record.posId > 0) {
            conItem.put("psId", record.posId);
        }
        conItem.put("resId", record.resId);
        conItem.put("type", record.type);
        if (record.resType > 0) {
            conItem.put("resType", record.resType);
        }
        conItem.put("SourceID", record.sourceId);
        if (record.startShowTime >= 0) {
            conItem.put("time", toUploadTime(record));
        } else {
            conItem.put("time", normalizeTimestamp(System.currentTimeMillis()));
        }
        // showTime is clamped in the same way as the item-level value: values that are not
        // positive, or that exceed one day in milliseconds, are sent as 0.
        long showTime = record.endShowTime - record.startShowTime;
        if (showTime > 0 && showTime <= 24 * 60 * 60 * 1000) {
            conItem.put("showTime", showTime);
        } else {
            conItem.put("showTime", 0);
        }
        conArr.put(conItem);
    }

    private static long toUploadTime(EventRecord record) {
        return normalizeTimestamp(record.startShowTime);
    }

    // converts milliseconds to seconds, falling back to a fixed value outside the accepted range
    private static long normalizeTimestamp(long time) {
        time /= 1000;
        if (time <= 1445875200 || time >= 1893427200) {
            time = 1445875200;
        }
        return time;
    }

    /**
     * Registration runs only when no terminal ID is stored yet. It signs the device info with the
     * empty ID still in place, and on success reads "TerminalID" from the JSON body; getString
     * throws when that key is missing, and the exception reaches the caller's catch. A failed
     * response stores an empty ID, so callers re-check and stop.
     */
    private static void ensureTerminalRegistered(Context context) throws JSONException {
        // 没有terminalId，先注册
        if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {
            String deviceInfoStr = buildDeviceInfoJson(context);
            HashMap<String, String> headers = new HashMap<String, String>();
            fillSignedHeaders(headers, context, deviceInfoStr);
            HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder().setUrl(UPLOAD_TERMINAL_INFO_URL)
                    .setHeaders(headers).setBody(deviceInfoStr).setSignVersion(getSignVersion()).build());
            if (response.isSuccess()) {
                String terminalId = new JSONObject(response.getBody()).getString("TerminalID");
                if (!TextUtils.isEmpty(terminalId)) {
                    AppConfig.saveTerminalId(context, terminalId);
                }
            } else {
                AppConfig.saveTerminalId(context, "");
            }
        }
    }

    /**
     * A click is cached in the CPC table when the device is offline, when no terminal ID could be
     * obtained, or when the post does not succeed. uploadCpcEvents sends the cached rows later. An
     * exception is only logged and the click is not cached.
     */
    public static void reportClick(Context context, int adPosId, int resId, int resType, int sourceId) {
        try {
            if (!DeviceInfo.isNetworkConnected(context)) {
                cacheClickEvent(context, adPosId, resId, resType, sourceId);
                return;
            }
            ensureTerminalRegistered(context);
            if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {
                cacheClickEvent(context, adPosId, resId, resType, sourceId);
                return;
            }

            JSONArray conArr = new JSONArray();
            JSONObject conItem = new JSONObject();
            conItem.put("psId", adPosId);
            conItem.put("resId", resId);
            conItem.put("type", TYPE_CLICK);
            conItem.put("resType", resType);
            conItem.put("time", normalizeTimestamp(System.currentTimeMillis()));
            conItem.put("sourceId", sourceId);
            conArr.put(conItem);

            JSONObject normalItem = new JSONObject();
            // A click is not tied to a page, so pId is always 0 and the item carries no time or
            // showTime of its own.
            normalItem.put("pId", 0);
            normalItem.put("netMode", getNetMode(context));
            normalItem.put("con", conArr);

            JSONArray items = new JSONArray();
            items.put(normalItem);

            JSONObject json = new JSONObject();
            json.put("items", items);

            String content = json.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            fillSignedHeaders(headers, context, content);
            HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder().setUrl(UPLOAD_STAT_URL)
                    .setHeaders(headers).setBody(content).setSignVersion(getSignVersion()).build());
            if (!response.isSuccess()) {
                cacheClickEvent(context, adPosId, resId, resType, sourceId);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Every cached row becomes its own item, stamped with the current time and the current network
     * mode. The whole table is deleted only after the server reports success, so on failure the
     * rows are retried on the next call.
     */
    public static void uploadCpcEvents(Context context) {
        if (DeviceInfo.isNetworkConnected(context)) {
            Cursor cursor = null;
            try {
                ensureTerminalRegistered(context);
                if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {// 没有terminalId，注册失败
                    return;
                }
                ArrayList<EventRecord> cpcEvents = new ArrayList<EventRecord>();
                cursor = EventDatabase.getInstance(context).query("select * from " + Events_CPC_Table);

                if (cursor != null && cursor.getCount() != 0) {
                    int adPosIdIndex = cursor.getColumnIndexOrThrow("posId");
                    int resIdIndex = cursor.getColumnIndexOrThrow("resId");
                    int sourceIdIndex = cursor.getColumnIndexOrThrow("sourceId");
                    int netModeIndex = cursor.getColumnIndexOrThrow("netMode");
                    int resTypeIndex = cursor.getColumnIndexOrThrow("resType");

                    while (cursor.moveToNext()) {
                        EventRecord record = new EventRecord();
                        record.posId = cursor.getInt(adPosIdIndex);
                        record.sourceId = cursor.getInt(sourceIdIndex);
                        record.resId = cursor.getInt(resIdIndex);
                        record.netMode = cursor.getInt(netModeIndex);
                        record.resType = cursor.getInt(resTypeIndex);
                        cpcEvents.add(record);
                    }
                    cursor.close();

                    JSONArray items = new JSONArray();
                    for (EventRecord record : cpcEvents) {
                        JSONArray conArr = new JSONArray();
                        JSONObject conItem = new JSONObject();
                        conItem.put("psId", record.posId);
                        conItem.put("resId", record.resId);
                        conItem.put("type", TYPE_CLICK);
                        conItem.put("resType", record.resType);
                        conItem.put("time", normalizeTimestamp(System.currentTimeMillis()));
                        conItem.put("sourceId", record.sourceId);
                        conArr.put(conItem);

                        JSONObject normalItem = new JSONObject();
                        normalItem.put("pId", 0);
                        normalItem.put("netMode", getNetMode(context));
                        normalItem.put("con", conArr);
                        items.put(normalItem);
                    }

                    JSONObject json = new JSONObject();
                    json.put("items", items);

                    String content = json.toString();

                    HashMap<String, String> headers = new HashMap<String, String>();
                    fillSignedHeaders(headers, context, content);
                    HttpResponse response = HttpClient.execute(new HttpClient.HttpRequest.Builder().setUrl(UPLOAD_STAT_URL)
                            .setHeaders(headers).setBody(content).setSignVersion(getSignVersion()).build());
                    if (response.isSuccess()) {
                        EventDatabase.getInstance(context).execute("delete from " + Events_CPC_Table);
                    }
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Only the first row returned is handled, so each call uploads at most one app-recommend
     * event. The row is removed by its _id only when AppRecommendMatcher.upload returns true.
     */
    public static void uploadAppRecommendEvents(Context context) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            return;
        }
        Cursor cursor = null;
        try {
            ensureTerminalRegistered(context);
            if (TextUtils.isEmpty(AppConfig.getTerminalId(context))) {// 没有terminalId，注册失败
                return;
            }

            ArrayList<Object> appRecommendEvents = new ArrayList<Object>();
            cursor = EventDatabase.getInstance(context).query("select * from " + Events_APP_RECOMMEND_Table);

            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            int id = cursor.getColumnIndexOrThrow("_id");
            int sp = cursor.getColumnIndexOrThrow("sp");
            int type = cursor.getColumnIndexOrThrow("type");
            int sourceId = cursor.getColumnIndexOrThrow("sourceId");
            int pkgNameId = cursor.getColumnIndexOrThrow("pkgName");
            int optTime = cursor.getColumnIndexOrThrow("optTime");
            String time = null;
            int sourceIdVal = 0;
            int spVal = 0;
            int typeVal = 0;
            String pkgNameVal = null;
            int realId = 0;
            if (cursor.moveToNext()) {
                realId = cursor.getInt(id);
                spVal = cursor.getInt(sp);
                sourceIdVal = cursor.getInt(sourceId);
                typeVal = cursor.getInt(type);
                pkgNameVal = cursor.getString(pkgNameId);
                time = cursor.getString(optTime);
            } else {
                return;
            }
            cursor.close();
            if (AppRecommendMatcher.upload(context, spVal, typeVal, sourceIdVal, pkgNameVal, time)) {
                EventDatabase.getInstance(context).execute("delete from " + Events_APP_RECOMMEND_Table + " where _id = " + realId);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Passed to each request builder as the sign version: 0 only for protocol "1.0", and 1 for
     * anything else, including the default "1.1".
     */
    private static int getSignVersion() {
        return protocolVersion.equals("1.0") ? 0 : 1;
    }

    /**
     * The network mode is recorded when the click is cached, but uploadCpcEvents sends the mode
     * current at upload time instead.
     */
    private static void cacheClickEvent(Context context, int adPosId, int resId, int resType, int sourceId) {
        String sql = "insert into %s (netMode, posId, resId, sourceId, resType) values (%d, %d, %d, %d, %d)";
        sql = String.format(sql, Events_CPC_Table, getNetMode(context), adPosId, resId, sourceId, resType);
        EventDatabase.getInstance(context).execute(sql);
    }

    /**
     * A null headers map leaves this method doing nothing, and null content is signed as an empty
     * string. The sign input is netMode, version, terminal ID, body and key joined in that order,
     * for example "10" + "1.1" + "T1" + "{}" + key. An exception here is logged and may leave the
     * headers only partly filled.
     */
    public static void fillSignedHeaders(HashMap<String, String> headers, Context context, String content) {
        try {
            if (headers != null) {
                if (content == null) {
                    content = "";
                }
                netMode = DeviceInfo.isWifiAvailable(context) ? "10" : "30";
                String terminalId = AppConfig.getTerminalId(context);
                headers.put("NetMode", netMode);
                headers.put("ProtocolVersion", protocolVersion);
                headers.put("TerminalID", terminalId);
                String signParam = netMode + protocolVersion + terminalId + content + REQUEST_KEY;
                headers.put("Sign", CryptoUtil.sign(signParam));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    /**
     * Returns null if an exception occurs before the JSON is serialized. Device values are looked
     * up once and cached in the static fields; duid is URL-encoded as UTF-8, while the other four
     * go through AppConfig.encode.
     */
    public static String buildDeviceInfoJson(Context context) {
        String deviceInfoStr = null;
        try {
            if (phoneModel == null) {
                phoneModel = AppConfig.encode(Build.MODEL);
            }
            if (firmwareVersion == null) {
                firmwareVersion = AppConfig.encode(Build.VERSION.RELEASE);
            }
            if (imei == null) {
                imei = AppConfig.encode(DeviceInfo.getDeviceId(context));
            }
            if (imsi == null) {
                imsi = AppConfig.encode(DeviceInfo.getImsi(context));
            }

            if (duid == null) {
                duid = URLEncoder.encode(DeviceInfo.getUniqueId(context), "UTF-8");
            }

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("SupPhone", phoneModel);
            deviceInfo.put("SupFirm", firmwareVersion);
            deviceInfo.put("Platform", 4);
            deviceInfo.put("Channel", AppConfig.getChannel(context));
            deviceInfo.put("DivideVersion", AppConfig.getDivideVersion(context));
            deviceInfo.put("Duid", duid);
            deviceInfo.put("Pid", AppConfig.getPid(context));
            deviceInfo.put("Imsi", imsi);
            deviceInfo.put("Imei", imei);
            deviceInfoStr = deviceInfo.toString();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return deviceInfoStr;
    }
}
