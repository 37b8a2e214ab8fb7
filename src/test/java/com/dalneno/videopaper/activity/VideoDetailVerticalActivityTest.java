/*
 * Starts VideoDetailVerticalActivity against a local ContentServer seeded with two videos and
 * checks the pages it builds from the ids it receives. Before each test a fresh folder is written
 * with the "videos" data and the server is started on it. The server is stopped after each test.
 * The first test waits for the asynchronously loaded pages. The second checks that an intent
 * without ids closes the screen.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalneno.videopaper.R;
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

import java.io.File;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The old vertical detail pager (registered; nothing in the program starts it): opened with the
 * ids it reads, it loads them from the server and shows one VideoDetailView per video.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoDetailVerticalActivityTest {

    /**
     * Gives each test a new directory, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // the loader's request goes to the local stand-in; its videos are stored without a ResStatus
        File dir = folder.newFolder("data");
        // Ids 11 and 12 carry the nicknames author11 and author12, which the page assertion below
        // reads back.
        UserSteps.write(dir, "videos", "[{'ResId':11,'ResName':'One','ResType':1,'NickName':'author11'},"
                + "{'ResId':12,'ResName':'Two','ResType':1,'NickName':'author12'}]");
        // Kept in a field so that stopServer can shut it down after each test.
        server = TestServer.start(dir);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadedVideosBecomeDetailPagesStartingAtTheGivenIndex() throws Exception {
        // With ids {11, 12} and start index 1, the current page is the second one, id 12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailVerticalActivity.class)
                .putExtra("VIDEO_IDS", new long[]{11L, 12L})
                .putExtra("VIDEO_START_INDEX", 1);
        VideoDetailVerticalActivity activity = Robolectric.buildActivity(VideoDetailVerticalActivity.class, intent)
                .setup().get();
        VerticalViewPager pager = activity.findViewById(R.id.viewVideoPager);
        assertNotNull(pager);
        assertFalse(activity.isFinishing());

        // the loader asks the stand-in for the ids (themeaction/4076)
        assertTrue(UserSteps.waitFor(() -> pager.getChildCount() == 2));
        assertEquals(1, pager.getCurrentPage());
        assertTrue(pager.getChildAt(1) instanceof VideoDetailView);
        VideoDetailView page = (VideoDetailView) pager.getChildAt(1);
        // The page at index 1 is for ResId 12, so it must show that entry's nickname, author12.
        assertEquals("author12", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void withoutIdsTheScreenCloses() {
        // No VIDEO_IDS extra at all; setup alone must leave the activity finishing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailVerticalActivity.class);
        VideoDetailVerticalActivity activity = Robolectric.buildActivity(VideoDetailVerticalActivity.class, intent)
                .setup().get();
        assertTrue(activity.isFinishing());
    }
}
