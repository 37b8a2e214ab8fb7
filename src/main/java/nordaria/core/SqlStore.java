/*
 * Opens one SQLite database, either through a caller's SQLiteOpenHelper or, in file mode, from a
 * path. In file mode getWritableDatabase opens and caches the handle, creates missing parent
 * directories, and applies onCreate or onUpgrade together with the new version in one transaction.
 * close drops the cached handle, so the next call reopens the file.
 */
package nordaria.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Description: 一个SQLite库: 由SQLiteOpenHelper打开(应用私有), 或按路径打开文件库.
 * 文件库的版本存在库的user_version里, 首次打开时调用onCreate, 版本升高时调用onUpgrade.
 */
public abstract class SqlStore {

    private final SQLiteOpenHelper helper;
    private final String path;
    private final int version;
    private SQLiteDatabase fileDatabase;

    protected SqlStore(SQLiteOpenHelper helper) {
        this.helper = helper;
        this.path = null;
        this.version = 0;
    }

    protected SqlStore(String path, int version) {
        this.helper = null;
        this.path = path;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper != null) {
            return helper.getWritableDatabase();
        }
        // Also reopens the file when the cached handle was closed elsewhere.
        if (fileDatabase == null || !fileDatabase.isOpen()) {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            try {
                int current = db.getVersion();
                if (current != version) {
                    db.beginTransaction();
                    try {
                        // A new file reports version 0. Any other mismatch goes to onUpgrade,
                        // including a target lower than the stored version. A target version of 0
                        // never triggers onCreate.
                        if (current == 0) {
                            onCreate(db);
                        } else {
                            onUpgrade(db, current, version);
                        }
                        db.setVersion(version);
                        db.setTransactionSuccessful();
                    } finally {
                        // Unless setTransactionSuccessful ran, endTransaction rolls back, so a
                        // throwing onCreate or onUpgrade leaves the stored version unchanged for
                        // the next open to retry.
                        db.endTransaction();
                    }
                }
            } catch (RuntimeException | Error e) {
                // The handle is closed and not cached, so a later call starts again by opening the
                // file.
                db.close();
                throw e;
            }
            fileDatabase = db;
        }
        return fileDatabase;
    }

    public SQLiteDatabase getReadableDatabase() {
        // Returns the same writable handle; there is no read-only mode.
        return getWritableDatabase();
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
        } else if (fileDatabase != null) {
            fileDatabase.close();
            fileDatabase = null;
        }
    }
}
