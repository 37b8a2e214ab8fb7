/*
 * Keeps one SQLite helper per process for the file viewpager.db at schema version 2. The helper is
 * built on the application context, so the cached instance never holds an Activity. On first
 * creation it makes the SubscribeUser table, then adds the music_id column in a second statement.
 */
package com.dalneno.videopaper.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.framework.db.AbstractDataBase;

public class VideoPaperDatabase extends AbstractDataBase {
    private static VideoPaperDatabase instance;

    public static final String DB_NAME = "viewpager.db";
    private static final int DB_VERSION = 2;

    public VideoPaperDatabase(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }

    /**
     * Synchronized so two threads racing on first use cannot each build a helper. Later calls
     * return the cached one and ignore their context argument.
     */
    public static synchronized VideoPaperDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPaperDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onDataBaseCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS 'SubscribeUser' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'user_id' varchar(100), 'video_id' varchar(100), 'video_length' INTEGER, 'user_name' varchar(100), 'user_icon' varchar(512), 'user_video_count' INTEGER, 'video_thumb' varchar(512), 'video_url' varchar(512), 'video_identifier' varchar(256), 'video_md5' varchar(256), 'video_title' varchar(256), 'subscribe_time' INTEGER, 'type' INTEGER )");
        // SubscribeUserStore reads and writes music_id, which the table above lacks
        sqlitedatabase.execSQL("ALTER TABLE 'SubscribeUser' ADD COLUMN 'music_id' INTEGER");
    }

    /**
     * Leaves the schema as it is for any version change.
     */
    @Override
    public void onDataBaseUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
    }

}
