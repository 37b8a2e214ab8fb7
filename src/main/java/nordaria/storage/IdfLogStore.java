/*
 * Stores one value per action key in a local SQLite table through a process-wide singleton.
 * getInstance creates the store once, LogDbHelper creates the schema on first open, and
 * insertIdfLog writes a row, replacing any row that has the same key. Failures are logged and
 * reported as false instead of being thrown.
 */
package nordaria.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nordaria.log.ErrorLogger;

public class IdfLogStore {

    private Context context;
    private LogDbHelper dbHelper;
    private static IdfLogStore instance;

    public static IdfLogStore getInstance(Context context) {
        if (instance == null) {
            synchronized (IdfLogStore.class) {
                if (instance == null) {
                    // Keeping the application context means the singleton does not hold on to the
                    // caller's activity or service.
                    instance = new IdfLogStore(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private IdfLogStore(Context context) {
        this.context = context;
        dbHelper = new LogDbHelper(context);
    }

    /**
     * Synchronized so that one call's close cannot cut off another call's insert on the shared
     * helper.
     */
    public synchronized boolean insertIdfLog(String actionKey, String idf) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("action_key", actionKey);
            contentValues.put("idf_value", idf);
            // action_key is the primary key, so CONFLICT_REPLACE turns a second insert for the
            // same key into an overwrite; a null argument violates NOT NULL and yields -1.
            long row = db.insertWithOnConflict(LogDbHelper.TABLE_IDF_LOG, null,
                    contentValues,SQLiteDatabase.CONFLICT_REPLACE);
            if (row > 0) {
                result = true;
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    private static class LogDbHelper extends SQLiteOpenHelper {
        public static final String TABLE_TID_LOG = "terminal_log";
        public static final String TABLE_IDF_LOG = "idf_log";

        private LogDbHelper(Context context) {
            // This is version 1 with an empty onUpgrade, and onCreate runs only when the database
            // file does not exist yet, so schema edits below reach new installs only.
            super(context, "httpsdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuffer stringBuffer = new StringBuffer();
            // The composite key covers every column except terminal_id, so each combination of the
            // other seven columns holds one terminal id.
            stringBuffer.append("create table ").append(TABLE_TID_LOG)
                    .append("(model_name TEXT,")
                    .append("rom_version TEXT,")
                    .append("channel TEXT,")
                    .append("version_name TEXT,")
                    .append("cuid TEXT,")
                    .append("country_code TEXT,")
                    .append("lan TEXT,")
                    .append("terminal_id TEXT,")
                    .append("primary key(model_name,rom_version,channel,")
                    .append("version_name,cuid,country_code,lan))");
            db.execSQL(stringBuffer.toString());
            // This empties the buffer so it can be reused for the second statement.
            stringBuffer.delete(0, stringBuffer.length());
            stringBuffer.append("create table ").append(TABLE_IDF_LOG).append("(action_key text NOT NULL,")
                    .append("idf_value text NOT NULL,")
                    .append("primary key(action_key))");
            db.execSQL(stringBuffer.toString());
            stringBuffer.delete(0, stringBuffer.length());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
