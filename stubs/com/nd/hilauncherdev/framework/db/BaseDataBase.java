/*
 * Stand-in for the 91 launcher framework's download task database (framework.db.BaseDataBase),
 * which is not served: the table of download tasks, kept with the AbstractDataBase stand-in.
 */
package com.nd.hilauncherdev.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class BaseDataBase extends AbstractDataBase {

    public static final String DB_NAME = "download_task.db";
    public static final String TABLE = "download_task";

    public BaseDataBase(Context context) {
        super(context, DB_NAME, 1);
    }

    @Override
    public void onDataBaseCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (identification TEXT PRIMARY KEY, file_type INTEGER, "
                + "url TEXT, title TEXT, saved_dir TEXT, saved_name TEXT, icon_path TEXT, state INTEGER, progress INTEGER)");
    }

    @Override
    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onDataBaseCreate(db);
    }
}
