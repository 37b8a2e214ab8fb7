/*
 * Keeps one process-wide handle to a SQLite database that holds a single events table of
 * per-request network records. The nested helper creates that table the first time the database
 * file is opened. Callers pass raw SQL strings: statements go through execSql, which reports
 * success as a boolean, and queries go through rawQuery, which hands back the cursor itself.
 */
package nordaria.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nordaria.log.ErrorLogger;

/**
 * SQLite store for the events table
 *
 */
public class EventStore {
    /**
     * Built lazily by getInstance, which stores the application context rather than the caller's,
     * so a passed activity is not kept alive by this singleton.
     */
    private static EventStore instance;
    private Context context;
    private DbHelper dbHelper;
    /**
     * Holds whichever database the last open call returned; it is reassigned before every
     * statement or query.
     */
    private SQLiteDatabase database;

    public static final String TABLE_NAME = "events";
    /**
     * Every INTEGER column defaults to -1 except transTime, which defaults to 0, and IF NOT EXISTS
     * lets this statement run again without error.
     */
    public static final String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (_id INTEGER PRIMARY KEY,"
            + "proxy TEXT,"
            + "host TEXT,"
            + "path TEXT,"
            + "serverIP TEXT,"
            + "clientIP TEXT,"
            + "netMode INTEGER NOT NULL DEFAULT -1,"
            + "pingState INTEGER NOT NULL DEFAULT -1,"
            + "connectTime INTEGER NOT NULL DEFAULT -1,"
            + "transTime INTEGER NOT NULL DEFAULT 0,"
            + "errCode INTEGER NOT NULL DEFAULT -1,"
            + "requestLength INTEGER NOT NULL DEFAULT -1,"
            + "responseLength INTEGER NOT NULL DEFAULT -1,"
            + "divideVersion TEXT,"
            + "requestTime INTEGER NOT NULL DEFAULT -1,"
            + "countryCode TEXT,"
            + "resultCode TEXT"
            + ");";

    private EventStore(Context context) {
        this.context = context;
        dbHelper = new DbHelper(this.context, "dalneno_apm_v1.db", 1);
    }

    public static EventStore getInstance(Context context) {
        if (null == instance) {
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        db.execSQL(createTable);
    }

    private void openReadableDb() {
        database = dbHelper.getReadableDatabase();
    }

    private void openWritableDb() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The statement text runs exactly as given; the method returns false after logging if opening
     * the database or executing throws.
     */
    public boolean execSql(String sql) {
        try {
            openWritableDb();
            database.execSQL(sql);

        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return true;
    }

    /**
     * No bind arguments are used, and the method returns null after logging when opening or
     * querying throws, so callers must check for null and close any cursor they receive.
     */
    public Cursor rawQuery(String sql) {
        Cursor cursor = null;
        try {
            openReadableDb();
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return cursor;
    }

    private class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context, String dbName, int dbVersion) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file does not yet exist, so edits
            // to createTable reach existing installs only if the version passed to DbHelper
            // changes.
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
