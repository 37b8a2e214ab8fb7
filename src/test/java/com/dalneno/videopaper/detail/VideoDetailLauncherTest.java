package com.dalneno.videopaper.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dalneno.corelib.bean.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoDetailLauncherTest {

    private static MediaItem item(String resId) {
        MediaItem item = new MediaItem();
        item.resId = resId;
        return item;
    }

    private static Intent started() {
        Application app = RuntimeEnvironment.application;
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aListOpensOnTheTappedVideoWithAtMostTenOnEachSide() {
        List<MediaItem> list = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            list.add(item(String.valueOf(100 + i)));
        }
        list.add(5, item("not-a-number"));

        VideoDetailLauncher.launch(RuntimeEnvironment.application, list, list.get(16), 3, null, "cat", 7, 10, 1);

        Intent intent = started();
        assertEquals(VideoDetailLauncher.DETAIL_ACTIVITY, intent.getComponent().getClassName());
        long[] ids = intent.getLongArrayExtra("VIDEO_IDS");
        assertEquals(21, ids.length);
        assertEquals(106, ids[0]);
        assertEquals(126, ids[20]);
        assertEquals(10, intent.getIntExtra("VIDEO_START_INDEX", -1));
        assertEquals("116", intent.getStringExtra("INTENT_TAG_START_VIDEO_RESID"));
        assertEquals(3, intent.getIntExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", -1));
        assertEquals(7, intent.getIntExtra("VIDEO_DATA_TYPE", -1));
        assertEquals(10, intent.getIntExtra("INTENT_TAG_VIDEO_FROM_TYPE", -1));
        assertEquals("cat", intent.getStringExtra("INTENT_TAG_FROM_TYPE_KEYWORDS"));
    }

    @Test
    public void aSingleVideoOrAnIdListOpensAsGiven() {
        VideoDetailLauncher.openVideoDetail(RuntimeEnvironment.application, 55L, true, 9L, 4);
        Intent single = started();
        assertArrayEquals(new long[]{55L}, single.getLongArrayExtra("VIDEO_IDS"));
        assertEquals(true, single.getBooleanExtra("VIDEO_SHOW_COMMENT", false));
        assertEquals(9L, single.getLongExtra("VIDEO_COMMENT_ID", 0));
        assertEquals(4, single.getIntExtra("INTENT_TAG_VIDEO_FROM_TYPE", -1));

        VideoDetailLauncher.launch(RuntimeEnvironment.application, new long[]{1L, 2L, 3L}, 2);
        Intent list = started();
        assertArrayEquals(new long[]{1L, 2L, 3L}, list.getLongArrayExtra("VIDEO_IDS"));
        assertEquals(2, list.getIntExtra("VIDEO_START_INDEX", -1));
        assertEquals("3", list.getStringExtra("INTENT_TAG_START_VIDEO_RESID"));
    }
}
