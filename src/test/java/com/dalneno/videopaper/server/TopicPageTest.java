/*
 * Checks the video tab's topic list and a topic's own page. The first test opens the video tab,
 * switches to the topic sub-tab and taps "more", then builds the topic page from the intent that
 * tap starts. It checks the page's header and title bar, the hottest-first order of its videos and
 * its newest tab. The second test opens a topic page while signed in, adds a video to the data and
 * signs out. It then delivers the login-changed action to the page's fragment by hand, so the page
 * reloads its list.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.fragment.HottestFragment;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.fragment.NewestFragment;
import com.dalneno.videopaper.fragment.VideoTopicFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The video tab's topic page against the stand-in: the topics with their videos, and a topic's
 * own page (its details and its videos, hottest first).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicPageTest {
    /**
     * Holds the data folder the tests write records into, and the server started from it.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void topicTabOpensATopicWithItsVideos() throws Exception {
        File dir = data.getRoot();
        // Only 101 (PageView 2) and 104 (PageView 9) belong to topic 3. Hottest-first therefore
        // gives 104 then 101. 102 has the highest PageView, 50, but belongs to no topic, so it
        // must not appear.
        write(dir, "videos", "[{'ResId':101,'ResName':'Sea waves','ResType':1,'PageView':2,'TopicList':[{'TopicId':3,'TopicName':'Sea'}]},"
                + "{'ResId':102,'ResName':'City night','ResType':1,'PageView':50},"
                + "{'ResId':104,'ResName':'Surf','ResType':1,'PageView':9,'IconUrl':'http://img/surf.jpg','TopicList':[{'TopicId':3,'TopicName':'Sea'}]}]");
        // Topic 4 has no videos, yet both topics are expected in the topic list.
        write(dir, "topics", "[{'TopicId':3,'TopicName':'Sea topic','TopicDesc':'All about waves','JoinCount':12},"
                + "{'TopicId':4,'TopicName':'Empty topic'}]");
        data.start();
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_video_layout).performClick();
        // Under the paused looper, the tab switch only takes effect once the main looper is idled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainVideoFragment tab = (MainVideoFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT_TAG);
        tapText(tab.getView(), tab.getString(R.string.tab_video_topic));
        VideoTopicFragment topics = page(main, VideoTopicFragment.class);
        assertEquals(2, loadedItems(topics).size());
        waitFor(() -> texts(topics.getView()).contains("Sea topic"));

        // "more" of the first topic opens its page
        tapText(topics.getView(), main.getString(R.string.section_more));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), next.getComponent().getClassName());
        TopicListActivity topicPage = Robolectric.buildActivity(TopicListActivity.class, next).setup().get();
        // its details (4061 TopicId)
        waitFor(() -> "12参与".contentEquals(((TextView) topicPage.findViewById(R.id.res_user_num)).getText()));
        assertEquals("12参与", ((TextView) topicPage.findViewById(R.id.res_user_num)).getText().toString());
        assertEquals("Sea topic", ((TextView) topicPage.findViewById(R.id.topic_title)).getText().toString());
        // the title bar on top holds back and share (its title hides while the header shows); the header stands above the list
        assertTrue(seen(topicPage.getWindow().getDecorView(), "topic-page").contains("Sea topic"));
        View bar = topicPage.findViewById(R.id.toolbar);
        assertTrue(shownIn(bar, topicPage.findViewById(R.id.toolbar_back)) && shownIn(bar, topicPage.findViewById(R.id.toolbar_share)));
        // The topic header must be laid out above the video pager.
        assertTrue(topicPage.findViewById(R.id.topic_title).getTop() < topicPage.findViewById(R.id.viewpaper_home).getTop());
        List<String> ids = new ArrayList<>();
        for (Object v : loadedItems(page(topicPage, HottestFragment.class))) {
            ids.add(((VideoInfo) v).resId);
        }
        assertEquals(Arrays.asList("104", "101"), ids);
        // a row draws the video's picture (its IconUrl)
        assertEquals("http://img/surf.jpg", ((VideoInfo) loadedItems(page(topicPage, HottestFragment.class)).get(0)).thumbUrl);
        // a good page shows its videos, not the empty state, on both tabs
        String empty = topicPage.getString(R.string.corelib_load_state_empty);
        assertFalse(onScreen(topicPage, empty));
        tapText(topicPage.getWindow().getDecorView(), "最新");
        NewestFragment newest = page(topicPage, NewestFragment.class);
        RecyclerView list = (RecyclerView) newest.getView().findViewById(R.id.recycler_view);
        // The newest tab lists both topic-3 videos, so it should hold 2 items.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        assertFalse(texts(newest.getView()).contains(empty));
        // back closes the page
        tap(topicPage.findViewById(R.id.toolbar_back_rl));
        // Tapping the back area must finish the activity.
        assertTrue(topicPage.isFinishing());
    }

    @Test
    public void topicPageOpenedSignedInReloadsOnSignOut() throws Exception {
        write(data.getRoot(), "videos", "[{'ResId':101,'ResName':'Sea waves','ResType':1,'TopicList':[{'TopicId':3,'TopicName':'Sea'}]}]");
        data.start();
        // Signs in as user 5001 with session "S-ann" before the page opens, so the later sign-out
        // is a real change.
        signedIn(RuntimeEnvironment.getApplication(), 5001, "S-ann");
        TopicListActivity.start(RuntimeEnvironment.getApplication(), "3", "Sea");
        // follow picks up the activity that start launched. Its hottest fragment initially holds
        // the single topic-3 video.
        HottestFragment hottest = page(follow(TopicListActivity.class), HottestFragment.class);
        assertEquals(1, loadedItems(hottest).size());
        // the topic gets a new video; the user signs out and the page is told: it loads its list again
        data.server.data.add("videos", JSON.parseObject("{'ResId':102,'ResName':'Surf','ResType':1,'TopicList':[{'TopicId':3,'TopicName':'Sea'}]}"));
        signOut();
        // The test delivers the login-changed action to the fragment itself, with no extra data.
        // The reload that follows must pick up the video added above, bringing the count to 2.
        hottest.onAction(BaseFragment.ACTION_TYPE_LOGIN_CHANGED, null);
        assertTrue(waitFor(() -> items(hottest.getView()).size() == 2));
    }
}
