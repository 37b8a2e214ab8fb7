/*
 * Sends recorded network events to the report server as a signed JSON array, and keeps a local SQL
 * table as a fallback queue. submitEvents turns each event into a JSON object, skipping 302 events
 * and unset fields. It attaches signed query parameters from fillSignedParams and posts with up to
 * three retries. When there is no network, an exception or a failed post, it writes the events
 * into the events table. uploadStoredEvents drains that table in batches of at most 20 rows,
 * resubmitting without storing again and deleting a batch only after a successful post, while
 * device values are cached in static fields the first time parameters are built.
 */
package nordaria.monitor;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import nordaria.config2.ApmConfig;
import nordaria.db.EventStore;
import nordaria.io.AppConfig;
import nordaria.io.CryptoUtil;
import nordaria.io.DeviceInfo;
import nordaria.http.HttpClient;
import nordaria.log.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventUploader {

    /**
     * Shared-preferences file and key that saveRequestTime writes into.
     */
    public static final String PREFS_NAME          = "apmsdk";
    public static final String PREF_REQUEST_TIME   = "pref_request_time";

    /**
     * MT and ProtocolVersion are sent as request parameters and are also part of the signed
     * string; REQUEST_KEY only enters the signed string and is never sent as a parameter.
     */
    public static final String MT = "4";
    public static final String ProtocolVersion = "1.0";
    public static final String REQUEST_KEY = "YOUR_REQUEST_KEY";

    /**
     * Filled lazily by initDeviceInfo and reused for the rest of the process; a value set
     * beforehand is kept, and within this class only phoneModel and userId are read.
     */
    public static String phoneModel;
    public static String sysVersion;
    public static String networkType;
    public static String deviceName;
    public static String userId;
    public static String statusFlag = "0";

    /**
     * Built once when the class is initialised, so ApmConfig.getDomain() must already return the
     * right domain before EventUploader is first used.
     */
    private static final String reportUrl = "https://apmweb."+ ApmConfig.getDomain()+"/action/network/1";
    public static String signKey = "_0eU;cLF_JJ=>R5KlZF\\:6S^";


    private static boolean debugEnabled = true;


    /**
     * commit() writes synchronously and returns a result, which is ignored here.
     */
    public static void saveRequestTime(Context context, long time){
        context.getSharedPreferences(
                PREFS_NAME,
                Context.MODE_MULTI_PROCESS
        ).edit().putLong(PREF_REQUEST_TIME, time).commit();
    }


    /**
     * Failed or offline submissions made through this entry point are queued in the events table
     * for a later uploadStoredEvents.
     */
    public static boolean submitEvents(Context context, ArrayList<NetMonitor.Event> events) {
        return submitEvents(context, events, true);
    }

    /**
     * storeOnFailure is false when the events came from the table itself, so a failed retry does
     * not insert the same rows again next to the originals that uploadStoredEvents leaves in
     * place.
     */
    private static boolean submitEvents(Context context, ArrayList<NetMonitor.Event> events, boolean storeOnFailure) {
        boolean submitsuc = false;
        // Offline counts as failure, and no post is attempted.
        if (!DeviceInfo.isNetworkConnected(context)) {
            if (storeOnFailure) saveEventsLocally(context, events);
            return false;
        }

        try {
            JSONArray json = new JSONArray();

            for (NetMonitor.Event event : events) {
                // 302 events are never sent; if stored ones make up a whole batch, that batch
                // counts as sent and uploadStoredEvents deletes it.
                if(event.errCode == 302) continue;
                JSONObject obj = new JSONObject();
                // SupFirm comes from the device at send time, not from the event, so rows stored
                // earlier carry the OS release current when they are finally sent.
                putString(obj, "SupFirm", Build.VERSION.RELEASE);
                putString(obj, "Proxy", event.proxy);
                putString(obj, "Host", event.host);
                putString(obj, "Path", event.path);
                putString(obj, "ServerIP", event.serverIp);
                putString(obj, "ClientIP", event.clientIp);
                putInt(obj, "NetMode", event.netMode);
                putInt(obj, "PingState", event.pingState);
                putInt(obj, "ConnectInterval", event.connectTime);
                putInt(obj, "TransInterval", event.transTime);
                putInt(obj, "ErrorCode", event.errCode);
                putLong(obj, "RequestLength", event.requestLength);
                putLong(obj, "ResponseLength", event.responseLength);
                putString(obj, "DivideVersion", event.divideVersion);
                putLong(obj, "RequestTime", event.requestTime);
                putString(obj, "CountryCode", event.countryCode);
                putString(obj, "ResultCode", event.resultCode);
                json.put(obj);
                if(debugEnabled)
                    Log.e("xxxxxxxxxxsubmitEvent",obj.toString());
            }

            // Every event was a 302. This counts as success, yet the events are still written to
            // the table when storing is requested.
            if (json.length() == 0){
                // Returning here still runs the finally block, but submitsuc is already true
                // there, so the events are stored once, not twice. An empty events list also ends
                // here and returns true.
                submitsuc = true;
                if (storeOnFailure) saveEventsLocally(context, events);
                return submitsuc;
            }

            String jsonStr = json.toString();
            HashMap<String,String> param = new HashMap<String,String>();
            // The signature covers the exact jsonStr that is then sent as the body, so the body
            // must not change after this call.
            fillSignedParams(param,context,jsonStr);

            // Posts jsonStr as the body with the signed parameters and up to three retries;
            // isSuccessful() sets submitsuc, which the finally block reads.
            submitsuc = HttpClient.execute(new HttpClient.HttpRequest.Builder()
                    .url(reportUrl)
                    .params(param)
                    .body(jsonStr)
                    .retryCount(3)
                    .signKey(signKey)
                    .needSign(false)
                    .build()).isSuccessful();
        }catch(Exception e){
            submitsuc = false;
            ErrorLogger.log(e);
        }finally {
            // Runs on every exit after the network check, including exceptions while building
            // JSON, so failed events are queued exactly once.
            if(!submitsuc && storeOnFailure)
                saveEventsLocally(context, events);
        }
        return submitsuc;
    }

    /**
     * Omits empty strings and the text null in any letter case; because quoteSql stores a null
     * field as the text null, a round trip through the table still drops the field.
     */
    private static void putString(JSONObject obj, String name, String value){
        if(!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")){
            try {
                obj.put(name,value);
            }catch(Exception e){
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * -1 is the default of every numeric Event field, so fields that were never filled are left
     * out of the JSON; a real -1, such as an unknown content length, is dropped the same way.
     */
    private static void putInt(JSONObject obj, String name, int value){
        if(value != -1){
            try {
                obj.put(name,value);
            }catch(Exception e){
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Same -1 rule as putInt, for lengths and requestTime.
     */
    private static void putLong(JSONObject obj, String name, long value){
        if(value != -1){
            try {
                obj.put(name,value);
            }catch(Exception e){
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Sign is CryptoUtil.md5 of pid, MT, phoneModel, userId, ProtocolVersion, the body and
     * REQUEST_KEY, joined with no separators; with pid 12 the string starts 124, followed by the
     * encoded model. An exception is logged and leaves the map partly filled, and the caller still
     * sends it.
     */
    private static void fillSignedParams(HashMap<String,String> param,Context context,String data){
        if (param == null) {
            return;
        }
        try {
            // A null body is signed as an empty string.
            data = data != null ? data : "";
            initDeviceInfo(context);

            int pid = AppConfig.getPid(context);
            param.put("PID", pid+"");

            param.put("MT", MT);

            param.put("SupPhone", phoneModel);

            param.put("CUID", userId);

            param.put("ProtocolVersion", ProtocolVersion);

            StringBuilder signBuffer = new StringBuilder();
            signBuffer.append(pid);
            signBuffer.append(MT);
            signBuffer.append(phoneModel);
            signBuffer.append(userId);
            signBuffer.append(ProtocolVersion);
            signBuffer.append(data);
            signBuffer.append(REQUEST_KEY);

            param.put("Sign",
                    CryptoUtil.md5(signBuffer.toString())
            );

        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Each field is computed only while it is null, so the first call does the lookups and later
     * calls reuse them. userId is URL-encoded as UTF-8 here, while the others go through
     * AppConfig.encodeValue.
     */
    private static void initDeviceInfo(Context context) throws UnsupportedEncodingException {
        if (phoneModel == null) {
            phoneModel = AppConfig.encodeValue(Build.MODEL);
        }
        if (sysVersion == null) {
            sysVersion = AppConfig.encodeValue(Build.VERSION.RELEASE);
        }
        if (networkType == null) {
            networkType = AppConfig.encodeValue(DeviceInfo.getDeviceId(context));
        }
        if (deviceName == null) {
            deviceName = AppConfig.encodeValue(DeviceInfo.getImsi(context));
        }
        if (userId == null) {
            userId = URLEncoder.encode(DeviceInfo.getUniqueId(context), "UTF-8");
        }
    }

    /**
     * Runs one INSERT per event, built by string formatting: text fields go through quoteSql, and
     * numbers are written with %d, so -1 defaults are stored as -1. The first exception stops the
     * loop and is logged, and events after it are not inserted.
     */
    private static void saveEventsLocally(Context context, ArrayList<NetMonitor.Event> events) {
        try{
            for (NetMonitor.Event event : events) {
                String sql = String.format("insert into events (proxy, host, path, serverIP, clientIP, " +
                                "netMode, pingState, connectTime, transTime, errCode, requestLength," +
                                " responseLength, divideVersion, requestTime,countryCode, resultCode)"
                                + " values (%s, %s, %s, %s, %s, %d, %d, %d, %d, %d, %d, %d, %s, %d, %s, %s)",
                        quoteSql(event.proxy), quoteSql(event.host), quoteSql(event.path), quoteSql(event.serverIp),
                        quoteSql(event.clientIp), event.netMode, event.pingState, event.connectTime,
                        event.transTime, event.errCode, event.requestLength, event.responseLength,
                        quoteSql(event.divideVersion),event.requestTime,quoteSql(event.countryCode),quoteSql(event.resultCode));

                EventStore.getInstance(context).execSql(sql);
            }
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    /**
     * Wraps the value in single quotes and doubles any embedded quote, so O'Brien becomes
     * 'O''Brien'. A null value becomes the quoted text 'null' through String.valueOf.
     */
    private static String quoteSql(String data) {
        // escape quotes so a value cannot break out of the SQL literal
        return "'" + String.valueOf(data).replace("'", "''") + "'";
    }

    /**
     * Sends the oldest stored rows, at most 20 per call, and returns true when the table is empty
     * or the batch was accepted; further rows wait for later calls. The ids are read first so that
     * the later delete removes exactly the rows that were sent.
     */
    public static boolean uploadStoredEvents(Context context) {
        boolean submitsuc = true;
        if(debugEnabled)
            Log.e("xxxxxxxxx","postData");
        Cursor cursor = null;
        String whereClause = null;
        try {
            cursor = EventStore.getInstance(context).rawQuery("select _id from events order by _id limit 20");
            if (cursor == null || cursor.getCount() == 0) {
                return true;
            }
            String ids = "";
            while (cursor.moveToNext()) {
                ids += cursor.getLong(0) + ",";
            }
            // Drops the trailing comma, so ids 3, 5 and 9 give 3,5,9 and the clause where _id in
            // (3,5,9). At least one row exists here because the count was checked above.
            ids = ids.substring(0, ids.length() - 1);
            // Closed before the variable is reused; the finally block closes whichever cursor the
            // variable last holds.
            cursor.close();

            whereClause = " where _id in (" + ids + ")";
            cursor = EventStore.getInstance(context).rawQuery("select * from events" + whereClause);

            ArrayList<NetMonitor.Event> events = new ArrayList<NetMonitor.Event>();
            // getColumnIndexOrThrow makes a schema mismatch throw, which the catch turns into a
            // false return with the rows kept.
            final int COLUMN_PROXY = cursor.getColumnIndexOrThrow("proxy");
            final int COLUMN_HOST = cursor.getColumnIndexOrThrow("host");
            final int COLUMN_PATH = cursor.getColumnIndexOrThrow("path");
            final int COLUMN_SERVER_IP = cursor.getColumnIndexOrThrow("serverIP");
            final int COLUMN_CLIENT_IP = cursor.getColumnIndexOrThrow("clientIP");
            final int COLUMN_NET_MODE = cursor.getColumnIndexOrThrow("netMode");
            final int COLUMN_PING_STATE = cursor.getColumnIndexOrThrow("pingState");
            final int COLUMN_CONNECT_INTERVAL = cursor.getColumnIndexOrThrow("connectTime");
            final int COLUMN_TRANS_INTERVAL = cursor.getColumnIndexOrThrow("transTime");
            final int COLUMN_ERROR_CODE = cursor.getColumnIndexOrThrow("errCode");
            final int COLUMN_REQUEST_LENGTH = cursor.getColumnIndexOrThrow("requestLength");
            final int COLUMN_RESPONE_LENGTH = cursor.getColumnIndexOrThrow("responseLength");
            final int COLUMN_DIVIDE_VERSION = cursor.getColumnIndexOrThrow("divideVersion");
            final int COLUMN_REQUEST_TIME = cursor.getColumnIndexOrThrow("requestTime");
            final int COLUMN_COUNTRY_CODE = cursor.getColumnIndexOrThrow("countryCode");
            final int COLUMN_RESULT_CODE = cursor.getColumnIndexOrThrow("resultCode");


            while (cursor.moveToNext()) {
                NetMonitor.Event event = new NetMonitor.Event();
                event.proxy = cursor.getString(COLUMN_PROXY);
                event.host = cursor.getString(COLUMN_HOST);
                event.path = cursor.getString(COLUMN_PATH);
                event.serverIp = cursor.getString(COLUMN_SERVER_IP);
                event.clientIp = cursor.getString(COLUMN_CLIENT_IP);
                event.netMode = cursor.getInt(COLUMN_NET_MODE);
                event.pingState = cursor.getInt(COLUMN_PING_STATE);
                event.connectTime = cursor.getInt(COLUMN_CONNECT_INTERVAL);
                event.transTime = cursor.getInt(COLUMN_TRANS_INTERVAL);
                event.errCode = cursor.getInt(COLUMN_ERROR_CODE);
                event.responseLength = cursor.getLong(COLUMN_RESPONE_LENGTH);
                event.requestLength = cursor.getLong(COLUMN_REQUEST_LENGTH);
                event.divideVersion = cursor.getString(COLUMN_DIVIDE_VERSION);
                event.requestTime = cursor.getLong(COLUMN_REQUEST_TIME);
                event.countryCode = cursor.getString(COLUMN_COUNTRY_CODE);
                event.resultCode = cursor.getString(COLUMN_RESULT_CODE);
                events.add(event);
            }
            // false stops submitEvents from inserting the rows again on failure, since they are
            // still in the table.
            submitsuc = submitEvents(context, events, false);
        }catch(Exception e){
            ErrorLogger.log(e);
            // On any error the rows stay in the table, and the delete below is skipped.
            return false;
        }finally {
            if(cursor != null)cursor.close();
        }

        // Deletes only after success and only once the id list was built; this runs outside the
        // try, so an exception from execSql here reaches the caller.
        if (submitsuc && !TextUtils.isEmpty(whereClause)) {
            String sql = "delete from events" + whereClause;
            EventStore.getInstance(context).execSql(sql);
        }

        return submitsuc;
    }


}
