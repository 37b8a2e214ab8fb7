/*
 * Defines the SQLite schema for one table of audio records, plus the column-name constants and
 * ready-made SELECT strings that AudioManager2 uses to read and write it. Callers get a lazily
 * created, process-wide instance built from the application context. The table is created only
 * when it does not exist yet.
 */
package com.dalneno.videopaper.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.framework.db.AbstractDataBase;

/**
 * <p/>
 * Description： SQLite音频信息数据库
 */
public class AudioDatabase extends AbstractDataBase {

    public static final String ID = "_id";

    public static final String AUDIO_ID = "audio_id";

    public static final String AUDIO_NAME = "audio_name";

    public static final String AUDIO_COVER_URL = "audio_cover_url";

    public static final String AUDIO_ARTIST = "audio_artist";

    public static final String AUDIO_DURATION = "audio_duration";

    public static final String AUDIO_BEGIN_TIME = "audio_begin_time";

    public static final String AUDIO_DOWNLOAD_URL = "audio_download_url";

    public static final String AUDIO_IDENTIFIER = "audio_identifier";

    public static final String AUDIO_DOWNLOAD_TIME = "audio_download_time";

    public static final String AUDIO_USE_TIME = "audio_use_time";

    public static final String TABLE_NAME = "AudioList";

    /**
     * Selects only rows whose audio_use_time is non-zero.
     */
    public static final String AUDIO_SELECT_USED = "SELECT * FROM AudioList where audio_use_time != 0";

    public static final String AUDIO_SELECT_ALL = "SELECT * FROM AudioList";

    /**
     * Ends with "= " so callers append the id: AUDIO_SELECT_ID + 42 gives "SELECT * FROM AudioList
     * where audio_id = 42".
     */
    public static final String AUDIO_SELECT_ID = "SELECT * FROM AudioList where audio_id = ";

    /**
     * Passed with the file name to the superclass constructor.
     */
    private static final int VERSION = 1;

    private static final String AUDIO_LIST_DATABASE = "audio_list.db";

    private static AudioDatabase instance = null;

    public AudioDatabase(Context context) {
        super(context, AUDIO_LIST_DATABASE, VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The application
     * context is stored instead of the caller's context, so an Activity passed in is not kept
     * alive by the singleton.
     */
    public synchronized static AudioDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onDataBaseCreate(SQLiteDatabase db) {

        // audio_id is a plain text column with no unique constraint, separate from the
        // autoincrement _id, so one row per audio depends on insertAudio checking for an existing
        // row first.
        db.execSQL("CREATE TABLE IF NOT EXISTS '" + TABLE_NAME +
                "'"
                + " ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'audio_id' varchar(100), "
                + "'audio_name' varchar(100), "
                + "'audio_cover_url' varchar(512), "
                + "'audio_artist' varchar(100), "
                + "'audio_duration' INTEGER, "
                + "'audio_begin_time' INTEGER, "
                + "'audio_download_url' varchar(512), "
                + "'audio_identifier' varchar(256), "
                + "'audio_download_time' INTEGER, "
                + "'audio_use_time' INTEGER )");

    }

    @Override
    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
