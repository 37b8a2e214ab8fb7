package com.dalneno.corelib.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.exoplayer2.upstream.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCacheManagerTest {

    /** A video saved into the cache counts in the cache size, and clearing the cache removes it. */
    @Test
    public void clearCacheRemovesCachedVideos() throws Exception {
        VideoCacheManager manager = VideoCacheManager.getInstance();
        Cache cache = manager.getCache();
        String url = "http://example.com/v/1.mp4";
        File part = cache.startFile(url, 0, 5);
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        cache.commitFile(part);

        assertNotNull(cache.getCachedFile(url));
        assertEquals(5, manager.getCacheSize());

        manager.clearCache();

        assertNull(cache.getCachedFile(url));
        assertEquals(0, manager.getCacheSize());
    }
}
