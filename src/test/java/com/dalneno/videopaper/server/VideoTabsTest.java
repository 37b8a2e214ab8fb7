package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.fragment.FoundFragment;
import com.dalneno.videopaper.fragment.MainVideoFragment;
import com.dalneno.videopaper.fragment.RecommendFragment;
import com.dalneno.videopaper.fragment.VideoNewestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nordaria.event.EventBus;

import videopaperserver.UserSteps;

/**
 * The video tab's strip against the content server stand-in: each tab lists the data folder's
 * videos as its request asks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoTabsTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    private MainVideoFragment videoTab(String videos) throws Exception {
        File dir = data.getRoot();
        write(dir, "videos", videos);
        write(dir, "topics", "[{'TopicId':3,'TopicName':'Sea topic','TopicDesc':'waves'}]");
        data.start();
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_video_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (MainVideoFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT_TAG);
    }

    /** The videos' names, without the ad places a list keeps among them. */
    private static List<String> names(List<MediaItem> items) {
        List<String> names = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.nativeAd == null) {
                names.add(item.resName);
            }
        }
        return names;
    }

    @Test
    public void recommendNewestAndDiscoverListTheVideos() throws Exception {
        MainVideoFragment tab = videoTab("[{'ResId':101,'ResName':'Sea waves','ResDesc':'Blue sea','ResType':1,'PandaUid':7,'NickName':'Ann','IconUrl':'http://img/sea.jpg','CreateTime':5,'PageView':9,'TopicList':[{'TopicId':3,'TopicName':'Sea'}]},"
                + "{'ResId':102,'ResName':'City night','ResType':1,'PandaUid':8,'NickName':'Bob','CreateTime':9,'PageView':2},"
                + "{'ResId':103,'ResName':'A picture','ResType':2,'PandaUid':8,'CreateTime':7},"
                + "{'ResId':104,'ResName':'Surf','ResDesc':'Big waves','ResType':1,'CreateTime':1}]");
        // Recommend opens first: every video (ResType 1), in the data folder's order, the cards
        // with their words two to a row, and no loading state left over the list.
        List<MediaItem> recommended = loadedItems(page(tab.getActivity(), RecommendFragment.class));
        assertEquals(Arrays.asList("Sea waves", "City night", "Surf"), names(recommended));
        // the card draws the video's picture (its IconUrl)
        assertEquals("http://img/sea.jpg", recommended.get(0).thumbUrl);
        assertTrue(onScreen(tab.getActivity(), "Blue sea"));
        assertTrue(onScreen(tab.getActivity(), "Bob"));
        assertTrue(onScreen(tab.getActivity(), "Big waves"));
        assertFalse(onScreen(tab.getActivity(), tab.getString(R.string.corelib_load_state_loading)));
        // Newest: newest first, whatever the type.
        tapText(tab.getView(), tab.getString(R.string.tab_video_newest));
        assertEquals(Arrays.asList("City night", "A picture", "Sea waves", "Surf"),
                names(loadedItems(page(tab.getActivity(), VideoNewestFragment.class))));
        // Discover: newest first, videos only.
        tapText(tab.getView(), tab.getString(R.string.tab_video_found));
        assertEquals(Arrays.asList("City night", "Sea waves", "Surf"),
                names(loadedItems(page(tab.getActivity(), FoundFragment.class))));
    }

    @Test
    public void newestScrolledToItsEndShowsEachVideoOnce() throws Exception {
        StringBuilder videos = new StringBuilder("[");
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 47; i++) {
            videos.append(i > 1 ? "," : "").append("{'ResId':").append(100 + i).append(",'ResName':'V").append(i).append("','ResType':1,'CreateTime':").append(i).append('}');
            newestFirst.add(0, "V" + i);
        }
        MainVideoFragment tab = videoTab(videos + "]");
        // Recommend resumes its stored page (none yet: page 0, then page 1 again): scrolled thrice, each video once
        List<String> oldestFirst = new ArrayList<>(newestFirst);
        java.util.Collections.reverse(oldestFirst);
        RecommendFragment recommend = page(tab.getActivity(), RecommendFragment.class);
        assertEquals(oldestFirst.subList(0, 20), names(loadedItems(recommend)));
        for (int i = 0; i < 3; i++) {
            RecyclerView rows = laidOut(first(recommend.getView(), RecyclerView.class));
            rows.scrollBy(0, 100000);
            waitFor(() -> !((EnhanceRecyclerAdapter<?>) rows.getAdapter()).isLoading());
        }
        assertEquals(oldestFirst, names(items(recommend.getView())));
        signInAsVip(); // a VIP's list has no ad places, so the adapter keeps every id it took
        tapText(tab.getView(), tab.getString(R.string.tab_video_newest));
        VideoNewestFragment newest = page(tab.getActivity(), VideoNewestFragment.class);
        assertEquals(newestFirst.subList(0, 20), names(loadedItems(newest)));
        // scrolled to its end, the list adds page 2, then page 3: all 47 videos, each once
        for (int shown : new int[]{40, 47}) {
            laidOut(first(newest.getView(), RecyclerView.class)).scrollBy(0, 100000);
            assertTrue(waitFor(() -> names(items(newest.getView())).size() >= shown));
        }
        assertEquals(newestFirst, names(items(newest.getView())));
        // pulled down (the pull ends in the layout's refresh listener), it shows page 1 again
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(first(newest.getView(), SwipeRefreshLayout.class))).onRefresh();
        waitFor(() -> !names(items(newest.getView())).isEmpty());
        assertEquals(newestFirst.subList(0, 20), names(items(newest.getView())));
    }

    @Test
    public void aRecommendListTheServerFailsSaysItFailed() throws Exception {
        File dir = data.getRoot();
        Files.write(new File(dir, "videos.json").toPath(), "[{".getBytes(StandardCharsets.UTF_8));
        data.start();
        MainActivity main = startMain();
        main.findViewById(R.id.main_tab_video_layout).performClick();
        // the server answers ResultCode 500: the list says the request failed, not that it is empty
        assertTrue(waitFor(() -> onScreen(main, main.getString(R.string.corelib_error_code, 500))));
        assertFalse(onScreen(main, main.getString(R.string.corelib_load_state_empty)));
    }

    @Test
    public void anEmptyRecommendListSaysSo() throws Exception {
        MainVideoFragment tab = videoTab("[]");
        assertTrue(waitFor(() -> onScreen(tab.getActivity(), tab.getString(R.string.corelib_load_state_empty))));
        assertFalse(onScreen(tab.getActivity(), tab.getString(R.string.corelib_load_state_loading)));
    }

    @Test
    public void aClosedHomeScreensListStopsListeningToTheAppsEvents() throws Exception {
        MainVideoFragment tab = videoTab("[]");
        Object list = ReflectionHelpers.getField(page(tab.getActivity(), RecommendFragment.class), "adapter");
        // the user leaves: the home screen closes, its lists are released
        home.pause().stop().destroy();
        Map<String, List<Object>> listeners = ReflectionHelpers.getField(EventBus.getInstance(), "listeners");
        assertFalse(listeners.get("event_submit_scan_count").contains(list));
    }
}
