/*
 * SQLiteOpenHelper singleton for the events database, whose three table schemas come as SQL
 * strings from EventReporter. Callers pass complete SQL to query or execute; errors are logged and
 * reported as null or false instead of being thrown.
 */
package nordaria.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nordaria.log.ErrorLogger;
import nordaria.stats.EventReporter;

/**
 * Description: 待上报的统计事件库: 展示/点击事件、CPC事件、应用推荐事件三张表
 */
public class EventDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "videopaper_events.db";
    public static final int DB_VERSION = 1;

    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeping only the application context means the singleton holds no activity.
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EventReporter.createEventTable);
        db.execSQL(EventReporter.createCpcEventTable);
        db.execSQL(EventReporter.createAppRecommendEventTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-runs the create statements without dropping any existing table.
        onCreate(db);
    }

    /** @return 结果游标, 失败为null */
    public Cursor query(String sql) {
        try {
            // The caller owns the returned cursor and must close it.
            return getReadableDatabase().rawQuery(sql, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** @return 是否执行成功 */
    public boolean execute(String sql) {
        try {
            // execSQL runs a single statement and returns no rows, so it suits writes and schema
            // changes.
            getWritableDatabase().execSQL(sql);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }
}
