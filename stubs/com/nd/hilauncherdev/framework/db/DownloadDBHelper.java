/*
 * Stand-in for the 91 launcher framework's download database helper (framework.db.DownloadDBHelper),
 * which is not served: the framework's download table, kept with the AbstractDataBase stand-in.
 */
package com.nd.hilauncherdev.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DownloadDBHelper extends AbstractDataBase {

    private static final String DB_NAME = "framework_download.db";
    private static final String TABLE = "download_log";
    /** state of a finished download */
    private static final int STATE_FINISHED = 3;

    private DownloadDBHelper(Context context) {
        super(context, DB_NAME, 1);
    }

    @Override
    public void onDataBaseCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT, path TEXT, state INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Finished downloads after the row id rowId: [0] all of them, [1] those not yet seen.
     */
    public static int[] queryNewerCount(Context context, int rowId) {
        int[] counts = new int[2];
        DownloadDBHelper helper = new DownloadDBHelper(context.getApplicationContext());
        Cursor cursor = null;
        try {
            cursor = helper.query("SELECT COUNT(*), SUM(CASE WHEN is_read = 0 THEN 1 ELSE 0 END) FROM "
                    + TABLE + " WHERE _id > ? AND state = ?",
                    new String[]{String.valueOf(rowId), String.valueOf(STATE_FINISHED)});
            if (cursor != null && cursor.moveToFirst()) {
                counts[0] = cursor.getInt(0);
                counts[1] = cursor.getInt(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return counts;
    }
}
