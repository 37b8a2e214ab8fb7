/*
 * Opens an SQLite database either through a supplied SQLiteOpenHelper or directly from a file
 * path, keeping the schema version itself in the path case. In path mode a single handle is cached
 * and reused. The version stored in the file decides the next step: 0 leads to onCreate, any other
 * value that differs from the target leads to onUpgrade, and both run inside one transaction that
 * also writes the new version. openReadableDatabase first tries the writable path and falls back
 * to a read-only open only when the stored version already matches. Subclasses supply the create
 * and upgrade steps.
 */
package nordaria.device;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 维护数据库的基类
 */
public abstract class BaseDatabase {
    private static final String logTag = BaseDatabase.class.getSimpleName();

    /**
     * When non-null, both open methods simply delegate to this helper; path, version and the
     * cached handle are then never touched.
     */
    private SQLiteOpenHelper openHelper;

    private String path;

    private int version;

    /**
     * Cached handle for path mode; it may be read-only if openReadableDatabase had to fall back.
     */
    private SQLiteDatabase database = null;

    public BaseDatabase(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * Path mode; a version below 1 is rejected because a stored version of 0 is what marks a
     * freshly created file.
     */
    public BaseDatabase(String path, int version) {
        if (version < 1)
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        this.path = path;
        this.version = version;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        SQLiteDatabase database = null;
        if (openHelper != null) {
            database = this.openHelper.getWritableDatabase();
        } else {
            // A new handle is opened when there is none, it was closed, or it is the read-only
            // fallback; otherwise the cached writable handle is returned.
            if ((this.database == null) || (!this.database.isOpen()) || (this.database.isReadOnly())) {
                try {
                    database = SQLiteDatabase.openOrCreateDatabase(this.path, null);
                    int version = database.getVersion();
                    // Example: a file at version 2 with target 3 calls onUpgrade(db, 2, 3); a file
                    // at 4 with target 3 also goes to onUpgrade, since any mismatch other than 0
                    // does.
                    if (version != this.version) {
                        database.beginTransaction();
                        try {
                            if (version == 0)
                                onCreate(database);
                            else {
                                onUpgrade(database, version, this.version);
                            }
                            // Writing the version inside the transaction means a failing onCreate
                            // or onUpgrade rolls it back, so the next open retries the same step.
                            database.setVersion(this.version);
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    }
                } catch (Throwable e) {
                    // On any failure the half-opened handle is closed and the error rethrown,
                    // leaving the previous cached handle in place.
                    if (database != null)
                        database.close();
                    throw e;
                }
                // The old handle is closed only after the new one is fully set up.
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception e) {
                        // the old handle is replaced anyway
                    }
                }
                this.database = database;
            } else {
                database = this.database;
            }
        }
        return database;
    }

    public synchronized SQLiteDatabase openReadableDatabase() {
        SQLiteDatabase database = null;
        if (openHelper != null) {
            database = this.openHelper.getReadableDatabase();
        } else {
            if ((this.database == null) || (!this.database.isOpen())) {
                try {
                    // Always tries a writable handle first so a pending create or upgrade can run.
                    database = openWritableDatabase();
                } catch (SQLiteException exception) {
                    if (this.path == null) {
                        throw exception;
                    }

                    Log.e(logTag, "Couldn't open " + this.path + " for writing (will try read-only):", exception);
                    SQLiteDatabase readOnlyDatabase = null;
                    try {
                        // Flag 1 opens the file read-only; no create or upgrade can run on this
                        // handle.
                        readOnlyDatabase = SQLiteDatabase.openDatabase(this.path, null, 1);
                        // A read-only handle cannot be migrated, so a version mismatch fails here
                        // instead of returning an outdated schema.
                        if (readOnlyDatabase.getVersion() != this.version) {
                            throw new SQLiteException("Can't upgrade read-only database from version " + readOnlyDatabase.getVersion() + " to " + this.version + ": " + this.path);
                        }
                        Log.w(logTag, "Opened " + this.path + " in read-only mode");
                        this.database = readOnlyDatabase;
                        database = this.database;
                    } finally {
                        // Closes the read-only handle only when it was not adopted as the cache,
                        // which happens when the version check throws.
                        if ((readOnlyDatabase != null) && (readOnlyDatabase != this.database)) {
                            readOnlyDatabase.close();
                        }
                    }
                }
            } else {
                database = this.database;
            }
        }
        return database;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldversion, int newversion);
}
