package com.dalneno.videopaper.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.app.AppGlobals;
import nordaria.data.SubscribeUserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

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
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        VideoPaperDatabase db = VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.delete("SubscribeUser", null, null);
        insert(db, "v1", 1, 1000L);
        insert(db, "v4", 4, 3000L);
        insert(db, "v6", 6, 2000L);
        insert(db, "v2", 2, 4000L);

        List<WallpaperItem> all = SubscribeUserStore.getInstance().getAllItems();
        assertEquals(4, all.size());
        assertEquals("v2", all.get(0).videoId);
        assertEquals("v1", all.get(3).videoId);

        List<WallpaperItem> recent = SubscribeUserStore.getInstance().getRecentItems();
        assertEquals(2, recent.size());
        assertEquals("v4", recent.get(0).videoId);
        assertEquals("v6", recent.get(1).videoId);
    }
}
