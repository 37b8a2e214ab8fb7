/*
 * Opens the SQLite database that holds six tables for crashes, events, accumulated events,
 * sessions, logins and installations. The constructor picks a storage location and wraps it in
 * DatabaseWrapper. DatabaseWrapper and SqliteHelper define the same create and upgrade steps: they
 * create all tables on first open and drop and recreate them when the version changes, which
 * discards stored rows. Both use DATABASE_VERSION.
 */
package nordaria.core3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class DatabaseManager {
    /**
     * Only ever false in this class, so openDatabase always takes the internal-storage branch.
     */
    private boolean useExternalStorage = false;

    public DatabaseWrapper database;

    public DatabaseManager(Context context) {
        openDatabase(context);
    }

    private void openDatabase(Context context) {
        // The external-storage branch needs both the flag and mounted storage; otherwise the
        // database lives in the app's own storage.
        String storageState = Environment.getExternalStorageState();
        if (useExternalStorage
                && Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sdcard = Environment.getExternalStorageDirectory();
            database = new DatabaseWrapper(sdcard.getAbsolutePath()
                    + "/ndcommplatform/91analytics_v4.db");
        } else {
            database = new DatabaseWrapper(context);
        }
    }

    public static class DatabaseWrapper extends DatabaseAccessor {
        DatabaseWrapper(Context context) {
            super(new SqliteHelper(context));
        }

        /**
         * Opens by absolute file path using the same schema version as the internal helper.
         */
        DatabaseWrapper(final String dbName) {
            super(dbName, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db){
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
            // An upgrade keeps no rows: every table is dropped and created again with the current
            // schema.
            dropTables(db);
            createTables(db);
        }
    }

    /**
     * IF EXISTS lets the drop succeed even when some tables were never created.
     */
    private static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tab_error");
        db.execSQL("DROP TABLE IF EXISTS tab_event");
        db.execSQL("DROP TABLE IF EXISTS tab_eventacc");
        db.execSQL("DROP TABLE IF EXISTS tab_session");
        db.execSQL("DROP TABLE IF EXISTS tab_login");
        db.execSQL("DROP TABLE IF EXISTS tab_installation");
    }

    private static void createTables(SQLiteDatabase db) {
        createErrorTable(db);
        createEventTable(db);
        createEventAccTable(db);
        createSessionTable(db);
        createLoginTable(db);
        createInstallationTable(db);
    }

    private static void createErrorTable(SQLiteDatabase db) {
        // The columns match CrashRecord's log, millis and versionName; log is NOT NULL, which is
        // why CrashHandler replaces a null log with "".
        String create = "CREATE TABLE tab_error (_id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL, millis INTEGER NOT NULL, versionname TEXT)";
        db.execSQL(create);
    }

    private static void createEventTable(SQLiteDatabase db) {
        // params holds the JSON text built in EventTask, and extentdata holds the extend data cut
        // to 200 characters in buildEvent; session is required, so each event carries a session
        // id.
        String create = "CREATE TABLE tab_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, uid TEXT, netmode INTEGER, millis INTEGER NOT NULL, session INTEGER NOT NULL, label TEXT, params TEXT, extentdata TEXT)";
        db.execSQL(create);
    }

    private static void createEventAccTable(SQLiteDatabase db) {
        String create = "CREATE TABLE tab_eventacc (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, module INTEGER NOT NULL, label TEXT, millis INTEGER NOT NULL, daymillis INTEGER NOT NULL, acc INTEGER NOT NULL)";
        db.execSQL(create);
    }

    private static void createSessionTable(SQLiteDatabase db) {
        String create = "CREATE TABLE tab_session (_id INTEGER PRIMARY KEY AUTOINCREMENT, begintime INTEGER NOT NULL, endtime INTEGER NOT NULL,millis INTEGER NOT NULL,uid TEXT)";
        db.execSQL(create);
    }

    private static void createLoginTable(SQLiteDatabase db) {
        // The columns match LoginRecord's millis, userId, netMode and recall as filled by
        // AnalyticsEngine.saveLogin.
        String create = "CREATE TABLE tab_login (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,recall INTEGER)";
        db.execSQL(create);
    }

    private static void createInstallationTable(SQLiteDatabase db) {
        String create = "CREATE TABLE tab_installation (_id INTEGER PRIMARY KEY AUTOINCREMENT, millis INTEGER NOT NULL, uid TEXT,netmode INTEGER,versionname TEXT,channel TEXT)";
        db.execSQL(create);
    }

    /**
     * Raising this value makes both helpers run onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;

    public static class SqliteHelper extends SQLiteOpenHelper {
        SqliteHelper(Context context) {
            // The same file name as the external-storage path, but opened in the app's internal
            // database directory.
            super(context, "91analytics_v4.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropTables(db);
            createTables(db);
        }

    }
}
