package com.dalneno.videopaper.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.data.SubscribeUserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
