package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.widget.VerticalViewPager;
import com.dalneno.videopaper.widget.video.VideoDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * The old vertical detail pager (registered; nothing in the program starts it): opened with the
 * ids it reads, it shows one VideoDetailView per loaded video.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoDetailVerticalActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // the loader's request goes to the local stand-in, which holds no videos
        server = TestServer.start(folder.newFolder("data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadedVideosBecomeDetailPagesStartingAtTheGivenIndex() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailVerticalActivity.class)
                .putExtra("VIDEO_IDS", new long[]{11L, 12L})
                .putExtra("VIDEO_START_INDEX", 1);
        VideoDetailVerticalActivity activity = Robolectric.buildActivity(VideoDetailVerticalActivity.class, intent)
                .setup().get();
        VerticalViewPager pager = activity.findViewById(R.id.viewVideoPager);
        assertNotNull(pager);
        assertFalse(activity.isFinishing());

        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (long id : new long[]{11L, 12L}) {
            VideoInfo v = new VideoInfo();
            v.id = id;
            v.userName = "author" + id;
            v.url = "file:///none" + id + ".mp4";
            videos.add(v);
        }
        // what VideoLoader hands over once the ids are loaded
        activity.onVideosLoaded(videos);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(2, pager.getChildCount());
        assertEquals(1, pager.getCurrentPage());
        assertTrue(pager.getChildAt(1) instanceof VideoDetailView);
        VideoDetailView page = (VideoDetailView) pager.getChildAt(1);
        assertEquals("author12", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void withoutIdsTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailVerticalActivity.class);
        VideoDetailVerticalActivity activity = Robolectric.buildActivity(VideoDetailVerticalActivity.class, intent)
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
