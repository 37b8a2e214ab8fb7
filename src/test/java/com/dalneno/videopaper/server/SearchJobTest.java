/*
 * Runs the app's search on screen against a test server, from the video tab's search box to the
 * result screen, its users tab and the video detail launch. The seeded videos and users are chosen
 * so that the keyword "cat" matches videos by name, by description and by author nickname, and
 * matches users by nickname and by signature, while other entries stay unmatched. The first test
 * also follows a found user and reads the follow back from the server's data, then runs a second
 * search that finds nothing. The second test searches without signing in and checks the no-result
 * words on both tabs.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.search.SearchMainActivity;
import com.dalneno.videopaper.search.multi.SearchMultiVideoView;
import com.dalneno.videopaper.search.searchresult.SearchResultActivity;
import com.dalneno.videopaper.search.searchresult.SearchUsersResultView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A search from the video tab finds the videos whose name, description or author matches the
 * keyword, and the users whose nickname or signature does; a keyword nothing matches is told so.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        done();
        server.stop();
    }

    @Test
    public void searchFindsVideosAndUsersByKeyword() throws Exception {
        File dir = tmp.newFolder("data");
        // For "cat", video 1 matches by name, 3 by description, 4 by author nickname, and 2 not at
        // all, giving the 3 covers and the ids 1, 3, 4 checked below.
        write(dir, "videos", "[{'ResId':1,'ResName':'Cat nap','ResType':1,'NickName':'Bo'},"
                + "{'ResId':2,'ResName':'Harbour','ResType':1,'NickName':'Bo'},"
                + "{'ResId':3,'ResName':'Rain','ResDesc':'a wet cat on a wall','ResType':1,'NickName':'Bo'},"
                + "{'ResId':4,'ResName':'Dunes','ResType':1,'NickName':'Catalina'}]");
        // Catherine matches by nickname and Otto by signature. Bo is the only user with a phone
        // number and password, so Bo signs in and makes the follow; Bo's nickname does not contain
        // "cat".
        write(dir, "users", "[{'userid':11,'nickname':'Catherine'},{'userid':12,'nickname':'Otto','signature':'draws cats'},"
                + "{'userid':13,'nickname':'Bo','phonenumber':'13900001313','password':'pw123456'}]");
        server = TestServer.start(dir);

        MainActivity main = startOnMyTab();
        // Signs in as user 13, so the follow below is stored with uid 13.
        signIn(main, "13900001313", "pw123456");
        tap(main.findViewById(R.id.main_tab_video_layout));
        tap(main.findViewById(R.id.main_activity_tools_search));
        SearchMainActivity search = follow(SearchMainActivity.class);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("cat");
        tap(search.findViewById(R.id.search_btn));
        SearchResultActivity results = follow(SearchResultActivity.class);

        View screen = results.getWindow().getDecorView();
        SearchMultiVideoView videos = (SearchMultiVideoView) screen.findViewById(R.id.search_multi_video_view);
        // Counts the cover views across every row of the video block, which must reach the 3
        // matching videos.
        assertTrue(waitFor(() -> covers(videos) == 3));
        assertTrue(waitFor(() -> "Catherine".equals(text(screen.findViewById(R.id.search_multi_user_1).findViewById(R.id.user_name)))));
        assertEquals("Otto", text(screen.findViewById(R.id.search_multi_user_2).findViewById(R.id.user_name)));
        assertEquals("draws cats", text(screen.findViewById(R.id.search_multi_user_2).findViewById(R.id.user_summary)));
        List<String> shown = seen(screen, "search-results");
        assertFalse(shown.contains(results.getString(R.string.search_multi_unresult)));
        assertTrue(shown.containsAll(Arrays.asList("Catherine", "Otto")));
        // each tab's word keeps to one line on the 320dp screen
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.search_result_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals(tabs.getTabAt(i).getText().toString(), 1, first(tabs.getTabAt(i).view, TextView.class).getLineCount());
        }
        // a found user is followed from their row's button, which shows its word
        View follow = screen.findViewById(R.id.search_multi_user_1).findViewById(R.id.follow_button);
        assertTrue(shown.contains(results.getString(R.string.personal_center_follow_with_interest)) && follow.getHeight() > 0);
        tap(follow);
        // Waits until the server's follows data has a record from uid 13, then checks that its
        // target is Catherine (11).
        assertTrue(waitFor(() -> server.data.find("follows", "uid", 13) != null));
        assertEquals(11, server.data.find("follows", "uid", 13).getLongValue("touid"));
        assertTrue(seen(screen, "search-followed").contains(results.getString(R.string.personal_center_already_follow_with_interest)));

        // a found video opens its detail
        tap(((ViewGroup) videos.getChildAt(0)).getChildAt(0));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailLauncher.DETAIL_ACTIVITY, detail.getComponent().getClassName());
        // The detail receives the ids of every found video, not only the one tapped, in the order
        // 1, 3, 4.
        assertArrayEquals(new long[]{1, 3, 4}, detail.getLongArrayExtra("VIDEO_IDS"));

        // the Users tab: a row per user, its name over the id / fans line (Catherine's counts the follow), its follow word, the rows on the first screen
        tapText(screen, results.getString(R.string.search_tab_user));
        RecyclerView users = first(first(screen, SearchUsersResultView.class), RecyclerView.class);
        assertTrue(waitFor(() -> users.getAdapter().getItemCount() >= 2));
        // Catherine's fans line reads 1 because of the follow just made; Otto's, checked below,
        // reads 0.
        assertTrue(waitFor(() -> seen(screen, "search-users").contains(results.getString(R.string.user_id) + "11" + results.getString(R.string.follower) + "1")));
        View row = users.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(Arrays.asList("Otto", results.getString(R.string.user_id) + "12" + results.getString(R.string.follower) + "0", "draws cats",
                results.getString(R.string.personal_center_follow_with_interest)), texts(row));
        // Row 1 (Otto) must show its icon and end within the top half of the list.
        assertTrue(row.findViewById(R.id.user_icon).getHeight() > 0 && row.getBottom() <= users.getHeight() / 2);

        // a second search that finds nothing: the users and videos found before are gone, and it says so
        ((EditText) results.findViewById(R.id.search_edit_text)).setText("zebra");
        tap(results.findViewById(R.id.search_btn));
        // The second search hides the video block and drops the users found before.
        assertTrue(waitFor(() -> !videos.isShown() && !seen(screen, "search-again").contains("Catherine")));
        assertTrue(seen(screen, "search-again").contains(results.getString(R.string.search_multi_unresult)));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        File dir = tmp.newFolder("data");
        // No users are seeded and the user is not signed in, so neither videos nor users match
        // "zebra".
        write(dir, "videos", "[{'ResId':1,'ResName':'Cat nap','ResType':1,'NickName':'Bo'}]");
        server = TestServer.start(dir);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.main_tab_video_layout));
        tap(main.findViewById(R.id.main_activity_tools_search));
        SearchMainActivity search = follow(SearchMainActivity.class);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("zebra");
        tap(search.findViewById(R.id.search_btn));
        SearchResultActivity results = follow(SearchResultActivity.class);

        assertTrue(waitFor(() -> seen(results.getWindow().getDecorView(), "search-nothing")
                .contains(results.getString(R.string.search_multi_unresult))));
        // the Users tab says so too, its words given room above the empty list
        View screen = results.getWindow().getDecorView();
        tapText(screen, results.getString(R.string.search_tab_user));
        String none = results.getString(R.string.search_activity_user_unresult);
        assertTrue(waitFor(() -> seen(screen, "search-nothing-users").contains(none)));
        // The no-result layout must take up height rather than collapse above the empty list.
        assertTrue(first(screen, SearchUsersResultView.class).findViewById(R.id.search_activity_user_unresult_layout).getHeight() > 0);
    }

    private static int covers(SearchMultiVideoView view) {
        // Sums the children of each row in the video block, giving the total number of covers
        // shown.
        int n = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            n += ((ViewGroup) view.getChildAt(i)).getChildCount();
        }
        return n;
    }
}
