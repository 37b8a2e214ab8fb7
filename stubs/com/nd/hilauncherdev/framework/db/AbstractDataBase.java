/*
 * Stand-in for the 91 launcher framework's database base class (framework.db.AbstractDataBase),
 * which is not served: a small wrapper over SQLiteOpenHelper doing the same work (open on demand,
 * create and upgrade hooks, queries, writes and transactions).
 */
package com.nd.hilauncherdev.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbstractDataBase {

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    /** The threads working through the one shared connection, each until its own close. */
    private final java.util.Set<Thread> users = new java.util.HashSet<>();

    public AbstractDataBase(Context context, String name, int version) {
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                onDataBaseCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onDataBaseUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public abstract void onDataBaseCreate(SQLiteDatabase db);

    public abstract void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected synchronized SQLiteDatabase getDatabase() {
        users.add(Thread.currentThread());
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public Cursor query(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public Cursor query(String sql, String[] args) {
        return getDatabase().rawQuery(sql, args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return getDatabase().insertOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return getDatabase().delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        getDatabase().beginTransaction();
    }

    /**
     * Commits the transaction begun last; with none open (callers also call it after single
     * writes) there is nothing to commit.
     */
    public void endTransaction() {
        SQLiteDatabase db = getDatabase();
        if (!db.inTransaction()) {
            return;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Rolls back the transaction begun last.
     */
    public void endTransactionByException() {
        getDatabase().endTransaction();
    }

    /** Closes the shared connection once no other thread is still reading or writing through it. */
    public synchronized void close() {
        users.remove(Thread.currentThread());
        users.removeIf(thread -> !thread.isAlive());
        if (!users.isEmpty()) {
            return;
        }
        if (database != null && database.isOpen() && !database.inTransaction()) {
            database.close();
        }
        database = null;
    }
}
