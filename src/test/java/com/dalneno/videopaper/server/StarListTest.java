package com.dalneno.videopaper.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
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
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void starsListActionOpensTheStarsVideos() throws Exception {
        File dir = data.getRoot();
        StringBuilder moreStarVideos = new StringBuilder();
        for (int i = 201; i <= 222; i++) {
            moreStarVideos.append(",{'ResId':").append(i).append(",'ResType':1,'StarId':5}");
        }
        write(dir, "videos", "[{'ResId':101,'ResName':'Dance','ResType':1,'StarId':5,'IconUrl':'http://img/dance.jpg'},"
                + "{'ResId':102,'ResName':'City night','ResType':1},{'ResId':103,'ResName':'Song','ResType':1,'StarId':5}" + moreStarVideos + "]");
        data.start();
        startMain();
        Bundle event = new Bundle();
        event.putString("action", "intent.videopaper.stars.list");
        event.putString("data", "{\"name\":\"Star five\",\"resId\":\"5\"}");
        home.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION_EVENT, event));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TagSubListActivity.class.getName(), next.getComponent().getClassName());
        TagSubListActivity list = Robolectric.buildActivity(TagSubListActivity.class, next).setup().get();
        waitFor(() -> items(list.getWindow().getDecorView()).size() == 20);
        List<String> ids = resIds(list);
        assertEquals(Arrays.asList("101", "103"), ids.subList(0, 2));
        // scrolled to its end, the list asks its star's videos again: it keeps its 20, none twice
        RecyclerView rows = laidOut(first(list.getWindow().getDecorView(), RecyclerView.class));
        rows.scrollBy(0, 100000);
        assertTrue(((EnhanceRecyclerAdapter<?>) rows.getAdapter()).isLoading());
        waitFor(() -> !((EnhanceRecyclerAdapter<?>) rows.getAdapter()).isLoading());
        assertEquals(ids, resIds(list));
        // a tile draws the video's picture (its IconUrl)
        assertEquals("http://img/dance.jpg", ((MediaItem) items(list.getWindow().getDecorView()).get(0)).thumbUrl);
    }

    private static List<String> resIds(TagSubListActivity list) {
        List<String> ids = new ArrayList<>();
        for (Object item : items(list.getWindow().getDecorView())) {
            ids.add(String.valueOf(((MediaItem) item).resId));
        }
        return ids;
    }
}
