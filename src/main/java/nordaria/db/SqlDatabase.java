/*
 * Singleton SQLiteOpenHelper for the app's two tables, with thin pass-through methods for insert,
 * query, update, delete and transactions. Unlike EventDatabase, these methods let SQLite
 * exceptions reach the caller. A transaction is opened with beginTransaction and finished with
 * endTransaction on success, while endTransactionByException in the error path rolls it back.
 */
package nordaria.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description: 应用的本地库(videopaper.db): 上传记录表 UploadData, 播放列表 playlist
 */
public class SqlDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "videopaper.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_UPLOAD = "UploadData";
    public static final String TABLE_PLAYLIST = "playlist";

    private static SqlDatabase instance;

    private SqlDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SqlDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeping only the application context means the singleton holds no activity.
            instance = new SqlDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static SqlDatabase open(Context context) {
        return getInstance(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps the ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UPLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "identifier TEXT, file_id TEXT, video_name TEXT, video_path TEXT, video_thumb TEXT, "
                + "video_desc TEXT, topic_id TEXT, is_original INTEGER, is_open INTEGER, max_time INTEGER, "
                + "third_party_id INTEGER, progress INTEGER, temp_id INTEGER, music_id INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, video_id TEXT, user_name TEXT, user_icon TEXT, user_video_count INTEGER, video_thumb TEXT, video_url TEXT, video_identifier TEXT, "
                + "video_md5 TEXT, video_length INTEGER, video_title TEXT, subscribe_time INTEGER, type INTEGER, "
                + "music_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables, so all stored upload and playlist rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        onCreate(db);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        // Throws SQLException on failure instead of returning -1 as insert does.
        return getWritableDatabase().insertOrThrow(table, nullColumnHack, values);
    }

    /** 某一列等于给定值的行, 按orderBy排序(可为null) */
    public Cursor query(String table, String column, String value, String orderBy) {
        // column is concatenated into the selection while value is bound as an argument, so column
        // must be a real column name.
        return getReadableDatabase().query(table, null, column + "=?", new String[]{value}, null, null, orderBy);
    }

    public Cursor query(String sql) {
        // The caller closes the returned cursor.
        return getReadableDatabase().rawQuery(sql, null);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /** 提交当前事务 */
    public void endTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        // Marking success before ending commits everything since beginTransaction; with no open
        // transaction, setTransactionSuccessful throws.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** 回滚仍未结束的事务 */
    public void endTransactionByException() {
        SQLiteDatabase db = getWritableDatabase();
        // Ending without setTransactionSuccessful rolls back, and after a commit has already ended
        // the transaction this does nothing.
        if (db.inTransaction()) {
            db.endTransaction();
        }
    }
}
