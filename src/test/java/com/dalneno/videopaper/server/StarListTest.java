/*
 * Checks that a star's video list can be reached and kept current. The first test hands the
 * running home screen a stars-list action bundle, catches the intent it starts and builds the list
 * activity from it. The other two tests build the list activity directly with a star id and the
 * stars-list flag. In each test, video records are written to the rule's data folder before the
 * server is started. Each test then waits for the loaded rows, because they fill in
 * asynchronously.
 */
package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.TagSubListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videopaperserver.UserSteps;

/**
 * A star's tag list against the stand-in: the home screen handed a "stars list" action (as a
 * link or push hands it) opens the tag list of that star's videos.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StarListTest {
    /**
     * Gives each test a data folder to write JSON records into, and a server started with start();
     * its data can also be changed while a test runs.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void starsListActionOpensTheStarsVideos() throws Exception {
        File dir = data.getRoot();
        // Of the three videos, only 101 and 103 carry StarId 5, so star 5's list must hold exactly
        // those two, in record order; 102 checks that videos without the star are left out.
        write(dir, "videos", "[{'ResId':101,'ResName':'Dance','ResType':1,'StarId':5,'IconUrl':'http://img/dance.jpg'},"
                + "{'ResId':102,'ResName':'City night','ResType':1},{'ResId':103,'ResName':'Song','ResType':1,'StarId':5}]");
        data.start();
        startMain();
        Bundle event = new Bundle();
        event.putString("action", "intent.videopaper.stars.list");
        // The resId "5" matches the StarId of the records above, which is how the list knows whose
        // videos to show.
        event.putString("data", "{\"name\":\"Star five\",\"resId\":\"5\"}");
        // Delivers the action as a new intent to the main screen already started by startMain, the
        // way an incoming link or push would.
        home.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION_EVENT, event));

        // Robolectric records started activities but does not launch them, so the test takes the
        // next started intent and builds the list activity from it, keeping its extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagSubListActivity.class.getName(), next.getComponent().getClassName());
        TagSubListActivity list = Robolectric.buildActivity(TagSubListActivity.class, next).setup().get();
        // Rows arrive asynchronously, so the test waits for both before reading their ids.
        waitFor(() -> items(list.getWindow().getDecorView()).size() == 2);
        List<String> ids = new ArrayList<>();
        for (Object item : items(list.getWindow().getDecorView())) {
            ids.add(String.valueOf(((MediaItem) item).resId));
        }
        assertEquals(Arrays.asList("101", "103"), ids);
        // a tile draws the video's picture (its IconUrl)
        assertEquals("http://img/dance.jpg", ((MediaItem) items(list.getWindow().getDecorView()).get(0)).thumbUrl);
    }

    @Test
    public void pulledDownStarsListShowsTheStarsNewVideo() throws Exception {
        write(data.getRoot(), "videos", "[{'ResId':101,'ResName':'Dance','ResType':1,'StarId':5},{'ResId':102,'ResName':'City night','ResType':1}]");
        data.start();
        // Opens the list directly with tag id "5" and the stars-list flag, skipping the home
        // screen.
        TagSubListActivity list = Robolectric.buildActivity(TagSubListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagSubListActivity.class)
                .putExtra(TagSubListActivity.EXTRA_TAG_IDS, "5").putExtra(TagSubListActivity.EXTRA_TAG_STARS_LIST, true)).setup().get();
        waitFor(() -> items(list.getWindow().getDecorView()).size() == 1);
        // the star gets a new video; pulled down (the pull ends in the layout's refresh listener), the list shows it too
        data.server.data.add("videos", JSON.parseObject("{'ResId':103,'ResName':'Song','ResType':1,'StarId':5}"));
        // The refresh listener is a private field of SwipeRefreshLayout. Reading it by reflection
        // and calling onRefresh stands in for a pull-down gesture. If the field name changes,
        // getDeclaredField throws and the test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(first(list.getWindow().getDecorView(), SwipeRefreshLayout.class))).onRefresh();
        waitFor(() -> items(list.getWindow().getDecorView()).size() == 2);
        List<String> ids = new ArrayList<>();
        for (Object item : items(list.getWindow().getDecorView())) {
            ids.add(String.valueOf(((MediaItem) item).resId));
        }
        assertEquals(Arrays.asList("101", "103"), ids);
    }

    @Test
    public void tappedLaterVideoLetsTheDetailGoOnFromItsPage() throws Exception {
        StringBuilder videos = new StringBuilder("[");
        // Builds 13 records, ResId 101 to 113, all for star 5. A comma goes before every element
        // except the first.
        for (int i = 1; i <= 13; i++) {
            videos.append(i > 1 ? "," : "").append("{'ResId':").append(100 + i).append(",'ResName':'Clip ").append(i).append("','ResType':1,'StarId':5}");
        }
        write(data.getRoot(), "videos", videos.append("]").toString());
        data.start();
        newProcess();
        TagSubListActivity list = Robolectric.buildActivity(TagSubListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagSubListActivity.class)
                .putExtra(TagSubListActivity.EXTRA_TAG_IDS, "5").putExtra(TagSubListActivity.EXTRA_TAG_STARS_LIST, true)).setup().get();
        waitFor(() -> items(list.getWindow().getDecorView()).size() == 13);
        // the thirteenth video is on the list's first page of twenty: the detail goes on from there
        tapRow(first(list.getWindow().getDecorView(), RecyclerView.class), 12);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("113", detail.getStringExtra("INTENT_TAG_START_VIDEO_RESID"));
        assertEquals(1, detail.getIntExtra(TagSubListActivity.INTENT_TAG_FROM_TYPE_PAGE_INDEX, 0));
    }
}
