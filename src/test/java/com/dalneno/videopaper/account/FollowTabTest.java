/*
 * A Robolectric test writes users, one follow and three videos into the data folder, starts the
 * server, signs in from the my tab and moves to the video tab. It waits until the teenagers check
 * has stored its result in shared preferences before it reads the sub-tab strip. It then opens the
 * follow tab and compares the loaded video names with the expected list.
 */
package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.follow.FollowsAdapter;
import com.dalneno.videopaper.follow.FollowsFragment;
import com.dalneno.videopaper.fragment.MainVideoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * A signed-in user opens the video tab: the strip keeps its sub-tabs (the teenagers check,
 * /account/immaturity/has, finds no password set), and the "关注" tab lists the videos of the
 * users they follow (businessaction/1008, then themeaction/4075 by AuthorUids), no one else's, in the data folder's order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FollowTabTest {
    /**
     * Supplies the data folder through getRoot and starts the server over it through start.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void signedInFollowTabShowsTheFollowedUsersVideos() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":40001,\"phonenumber\":\"13700004444\",\"password\":\"pw123456\","
                + "\"nickname\":\"Me\"},{\"userid\":40002,\"nickname\":\"Painter\"},{\"userid\":40003,\"nickname\":\"Stranger\"}]");
        // Only 40002 is followed by the signed-in 40001, so video 202, by 40003, must stay out of
        // the list.
        write(data.getRoot(), "follows", "[{\"uid\":40001,\"touid\":40002}]");
        // CreateTime runs 5, 9, 7, so the expected order, Waves then Clouds, matches the file's
        // order rather than either CreateTime order.
        write(data.getRoot(), "videos", "[{\"ResId\":201,\"ResName\":\"Waves\",\"ResType\":1,\"PandaUid\":40002,\"NickName\":\"Painter\",\"CreateTime\":5},"
                + "{\"ResId\":202,\"ResName\":\"Strangers city\",\"ResType\":1,\"PandaUid\":40003,\"NickName\":\"Stranger\",\"CreateTime\":9},"
                + "{\"ResId\":203,\"ResName\":\"Clouds\",\"ResType\":1,\"PandaUid\":40002,\"NickName\":\"Painter\",\"CreateTime\":7}]");
        data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13700004444", "pw123456");

        main.findViewById(R.id.main_tab_video_layout).performClick();
        // Advances the paused main looper by one second so the tab switch and the fragment's setup
        // run before the fragment is looked up by its tag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainVideoFragment tab = (MainVideoFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT_TAG);
        // the teenagers check has answered when its result is stored
        assertTrue("the teenagers check", waitFor(() -> main.getSharedPreferences("teenagers_mode", Context.MODE_PRIVATE).contains("mode_open")));
        // A further half second lets the strip update after the stored result before its texts are
        // read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        List<String> strip = texts(tab.getView());
        assertFalse(strip.toString(), strip.contains(tab.getString(R.string.mode_teenagers)));
        for (int title : new int[]{R.string.tab_video_follow, R.string.tab_video_recommend, R.string.tab_video_newest,
                R.string.tab_video_found, R.string.tab_video_topic}) {
            assertTrue(strip.toString(), strip.contains(tab.getString(title)));
        }

        tapText(tab.getView(), tab.getString(R.string.tab_video_follow));
        RecyclerView list = page(main, FollowsFragment.class).getView().findViewById(R.id.recycler_view);
        FollowsAdapter adapter = (FollowsAdapter) list.getAdapter();
        // Waits only until the adapter holds any item; the exact names and their order are checked
        // below.
        assertTrue("the followed user's videos", waitFor(() -> !adapter.isEmpty()));
        List<String> names = new ArrayList<>();
        // Collects each item's resName in adapter order, which the final assertion compares.
        for (MediaItem item : adapter.getVideoList()) {
            names.add(item.resName);
        }
        assertEquals(Arrays.asList("Waves", "Clouds"), names);
    }
}
