/*
 * Static wrapper around one lazily created DatabaseManager. It stores analytics records as rows in
 * three tables and hands them back in id order for sending. Callers load a batch, send it, then
 * pass the last row's _id to deleteUpTo, so only rows up to that id are removed. Every operation
 * first goes through db(), which creates the manager from AnalyticsConfig.appContext when needed.
 * When there is no context or a database error occurs, each method logs the error and returns
 * false, an empty array or nothing.
 */
package nordaria.core3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;
import nordaria.model.CrashRecord;
import nordaria.model.EventRecord;
import nordaria.model.LoginRecord;

/**
 * Description: 统计数据的本地库(见DatabaseManager): 事件, 启动(login)和崩溃记录先存在这里,
 * 发送成功后按批删掉
 */
public class DataStore {

    public static final String TABLE_EVENT = "tab_event";
    public static final String TABLE_LOGIN = "tab_login";
    public static final String TABLE_ERROR = "tab_error";

    /**
     * Assigned only by init, and only while it is still null.
     */
    private static DatabaseManager manager;

    /** 只建库对象, 不打开; 没有Context时什么也不做 */
    public static synchronized void init() {
        // Without a context it returns silently, and db() calls it on every access, so creation
        // happens once appContext is set.
        if (manager == null && AnalyticsConfig.appContext != null) {
            manager = new DatabaseManager(AnalyticsConfig.appContext);
        }
    }

    /** 打开库(第一次时建表) */
    public static void prepare() {
        db();
    }

    /**
     * Shares the class lock with init; returns null instead of throwing when opening fails, so
     * every caller checks for null.
     */
    private static synchronized SQLiteDatabase db() {
        init();
        if (manager == null) {
            return null;
        }
        try {
            return manager.database.getWritableDatabase();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static boolean insert(String table, ContentValues values) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        try {
            // SQLiteDatabase.insert signals failure by returning -1 instead of throwing, hence the
            // comparison.
            return db.insert(table, null, values) != -1;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public static boolean saveLogin(LoginRecord record) {
        ContentValues values = new ContentValues();
        values.put("millis", record.millis);
        values.put("uid", record.userId);
        values.put("netmode", record.netMode);
        // Stored as 1 or 0 because SQLite has no boolean column type.
        values.put("recall", record.recall ? 1 : 0);
        return insert(TABLE_LOGIN, values);
    }

    public static boolean saveEvent(EventRecord event) {
        ContentValues values = new ContentValues();
        values.put("id", event.eventId);
        values.put("module", event.module);
        values.put("uid", event.userId);
        values.put("netmode", event.netMode);
        values.put("millis", event.millis);
        values.put("session", event.sessionId);
        values.put("label", event.label);
        values.put("params", event.paramsJson);
        values.put("extentdata", event.extendData);
        return insert(TABLE_EVENT, values);
    }

    public static boolean saveCrash(CrashRecord crash) {
        ContentValues values = new ContentValues();
        values.put("log", crash.log);
        values.put("millis", crash.millis);
        values.put("versionname", crash.versionName);
        return insert(TABLE_ERROR, values);
    }

    /**
     * 按_id从小到大读出至多limit行, 每行为一个JSON对象(列名为键); 结果的最后一个对象的"_id"
     * 是这批的最大_id. 读不出时返回空数组
     */
    public static JSONArray load(String table, int limit) {
        JSONArray rows = new JSONArray();
        SQLiteDatabase db = db();
        if (db == null) {
            return rows;
        }
        Cursor cursor = null;
        try {
            // getColumnNames below gives the names in the same index order that the loop reads
            // with i.
            cursor = db.query(table, null, null, null, null, null, "_id ASC", String.valueOf(limit));
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < names.length; i++) {
                    // NULL columns are left out of the object, so a missing key stands for NULL.
                    if (cursor.isNull(i)) {
                        continue;
                    }
                    int type = cursor.getType(i);
                    // INTEGER values become JSON longs; every other type, including REAL, is read
                    // through getString and stored as text.
                    if (type == Cursor.FIELD_TYPE_INTEGER) {
                        row.put(names[i], cursor.getLong(i));
                    } else {
                        row.put(names[i], cursor.getString(i));
                    }
                }
                rows.put(row);
            }
        } catch (Exception e) {
            // If an error occurs partway through, the rows read up to that point are still
            // returned.
            ErrorLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /** 删掉_id不大于maxId的行 */
    public static void deleteUpTo(String table, long maxId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        try {
            // A range delete removes the whole loaded batch in one statement without listing each
            // id.
            db.delete(table, "_id <= ?", new String[]{String.valueOf(maxId)});
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
