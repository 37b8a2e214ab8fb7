package com.dalneno.videopaper.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.data.SubscribeUserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videopaperserver.UserSteps;

/**
 * The app database's SubscribeUser table, as the subscription store reads it: newest first, the
 * recent list holding only types 4 and 6.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPaperDatabaseTest {

    private static void insert(VideoPaperDatabase db, String videoId, int type, long time) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("user_id", "u-" + videoId);
        values.put("type", type);
        values.put("subscribe_time", time);
        db.insertOrThrow("SubscribeUser", null, values);
    }

    @Test
    public void rowsAreListedNewestFirstAndRecentOnesByType() {
        UserSteps.newProcess();
        VideoPaperDatabase db = VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication());
        insert(db, "v1", 1, 1000L);
        insert(db, "v4", 4, 3000L);
        insert(db, "v6", 6, 2000L);
        insert(db, "v2", 2, 4000L);
        try {
            assertEquals(Arrays.asList("v2", "v4", "v6", "v1"), ours(SubscribeUserStore.getInstance().getAllItems()));
            assertEquals(Arrays.asList("v4", "v6"), ours(SubscribeUserStore.getInstance().getRecentItems()));
        } finally {
            // the table outlives this test: leave it as found
            db.delete("SubscribeUser", "video_id IN (?, ?, ?, ?)", new String[]{"v1", "v2", "v4", "v6"});
            UserSteps.done();
        }
    }

    /**
     * A database made by the table as first written (no music_id, version 2) gains the column when
     * opened: the store's writes and reads of downloads go on.
     */
    @Test
    public void anEarlierDatabaseTakesTheStoresWrites() {
        UserSteps.newProcess();
        File file = RuntimeEnvironment.getApplication().getDatabasePath(VideoPaperDatabase.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(file, null);
        earlier.execSQL("CREATE TABLE IF NOT EXISTS 'SubscribeUser' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT, 'user_id' varchar(100), 'video_id' varchar(100), 'video_length' INTEGER, 'user_name' varchar(100), 'user_icon' varchar(512), 'user_video_count' INTEGER, 'video_thumb' varchar(512), 'video_url' varchar(512), 'video_identifier' varchar(256), 'video_md5' varchar(256), 'video_title' varchar(256), 'subscribe_time' INTEGER, 'type' INTEGER )");
        earlier.setVersion(2);
        earlier.close();
        Object shared = ReflectionHelpers.getStaticField(VideoPaperDatabase.class, "instance");
        ReflectionHelpers.setStaticField(VideoPaperDatabase.class, "instance", null);
        try {
            WallpaperItem item = new WallpaperItem();
            item.videoId = "m1";
            item.type = 3;
            item.musicId = 9;
            SubscribeUserStore.getInstance().update(item);
            assertEquals(9, SubscribeUserStore.getInstance().findById("m1").musicId);
        } finally {
            ReflectionHelpers.setStaticField(VideoPaperDatabase.class, "instance", shared);
            UserSteps.done();
        }
    }

    /** The ids of this test's rows, in the list's order (other tests' rows may stand in the table). */
    private static List<String> ours(List<WallpaperItem> items) {
        List<String> ids = new ArrayList<>();
        for (WallpaperItem item : items) {
            if (item.videoId.matches("v[1246]")) {
                ids.add(item.videoId);
            }
        }
        return ids;
    }
}
