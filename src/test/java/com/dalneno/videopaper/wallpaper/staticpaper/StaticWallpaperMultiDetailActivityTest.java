/*
 * Checks how the static wallpaper detail pager opens: from a list passed in the intent, from a tap
 * in the main screen's wallpaper tab against a local test server, across a next-page fetch, and
 * with no wallpaper id. Tests that need content write JSON records into a temporary folder and
 * start a TestServer on it. The After method stops any such server and calls UserSteps.done after
 * every test. The intent-built tests pass WallpaperStaticBean items whose title carries the id and
 * whose subtitle is the shown name, plus resId to pick the starting page.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videopaperserver.UserSteps;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The static wallpaper detail pager as the list opens it: on the tapped wallpaper of the list it
 * was given, from the wallpaper tab against the stand-in or with no server, and not at all
 * without a wallpaper id.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticWallpaperMultiDetailActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Only the tests that need content set this; the others leave it null.
     */
    private ContentServer server;

    @After
    public void stop() {
        // The null check lets the tests that build the screen from the intent alone finish without
        // a server to stop.
        if (server != null) {
            server.stop();
        }
        // Runs whether or not a server was started.
        UserSteps.done();
    }

    @Test
    public void aTappedWallpaperShowsWithItsNameAndNoLoadingLeft() throws Exception {
        File dir = tmp.newFolder("data");
        // Two records that differ only in id and name. The second, Lake, is the one tapped, so the
        // pager should open at index 1.
        UserSteps.write(dir, "statics", "[{'Index':9,'Count':16,'ResId':21,'Name':'Mountain'},{'Index':9,'Count':16,'ResId':22,'Name':'Lake'}]");
        server = TestServer.start(dir);
        MainActivity main = UserSteps.startMain();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG);
        UserSteps.tapText(tab.getView(), tab.getString(R.string.wallpaper_tab_static));
        // The list loads asynchronously from the server, so the test waits until the name is on
        // screen before tapping it.
        assertTrue(UserSteps.waitFor(() -> UserSteps.onScreen(main, "Lake")));
        UserSteps.tapText(tab.getView(), "Lake");

        // follow returns the detail screen the tap started. Lake being second in the list puts the
        // pager at position 1.
        StaticWallpaperMultiDetailActivity detail = UserSteps.follow(StaticWallpaperMultiDetailActivity.class);
        assertEquals(1, detail.ultraViewPager.getCurrentItem());
        // its name and the set buttons' words show, no loading is left
        List<String> seen = UserSteps.seen(detail.getWindow().getDecorView(), "static-detail");
        assertTrue(seen.containsAll(Arrays.asList("Lake", detail.getString(R.string.art_set_desktop),
                detail.getString(R.string.art_set_lock), detail.getString(R.string.art_set_transparent))));
        // The loading text must be gone from what the screen shows, so the detail has finished
        // loading its page.
        assertFalse(seen.contains(detail.getString(R.string.corelib_load_state_loading)));
    }

    /**
     * Builds a list item with only its title and subtitle set; every other field keeps its
     * default.
     */
    private static WallpaperStaticBean bean(String title, String subtitle) {
        WallpaperStaticBean bean = new WallpaperStaticBean();
        bean.title = title;
        bean.subtitle = subtitle;
        return bean;
    }

    /**
     * A bare intent aimed at the detail screen; each test adds the extras it needs.
     */
    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), StaticWallpaperMultiDetailActivity.class);
    }

    @Test
    public void opensOnTheTappedWallpaperOfTheGivenList() {
        ArrayList<WallpaperStaticBean> list = new ArrayList<>();
        // the title is the wallpaper's numeric id (its detail looks up the id's commodities)
        list.add(bean("101", "First"));
        list.add(bean("102", "Second"));
        list.add(bean("103", "Third"));
        // resId 102 matches the second item's title, so the pager should start at index 1 of 3.
        Intent intent = intent().putExtra("resId", "102").putExtra("hasNext", false)
                .putParcelableArrayListExtra("initList", list);

        StaticWallpaperMultiDetailActivity activity =
                Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, intent).setup().get();
        // Idles the paused main looper so work posted during setup runs before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.ultraViewPager.getCurrentItem());
        assertEquals(3, activity.ultraViewPager.getAdapter().getCount());
        View title = activity.toolbar.findViewById(R.id.toolbar_title);
        // The toolbar may or may not carry its own title TextView. Either way, the current item's
        // subtitle, Second, must be what it shows.
        CharSequence shown = title instanceof TextView ? ((TextView) title).getText() : activity.toolbar.getTitle();
        assertEquals("Second", shown.toString());
    }

    @Test
    public void theNextPageArrivingKeepsTheWallpaperShown() throws Exception {
        File dir = tmp.newFolder("data");
        // Six records on the server, three more than the first page passed in, so a fetched next
        // page has items to add.
        UserSteps.write(dir, "statics", "[{'ResId':101,'Name':'First'},{'ResId':102,'Name':'Second'},"
                + "{'ResId':103,'Name':'Third'},{'ResId':104,'Name':'Fourth'},{'ResId':105,'Name':'Fifth'},"
                + "{'ResId':106,'Name':'Sixth'}]");
        server = TestServer.start(dir);
        ArrayList<WallpaperStaticBean> list = new ArrayList<>();
        list.add(bean("101", "First"));
        list.add(bean("102", "Second"));
        list.add(bean("103", "Third"));
        // the list's first page of three, opened on its last wallpaper: the next page is fetched
        Intent intent = intent().putExtra("resId", "103").putExtra("pageSize", 3)
                .putParcelableArrayListExtra("initList", list);

        StaticWallpaperMultiDetailActivity activity =
                Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, intent).setup().get();
        // Waits for the adapter to grow past the three passed-in items, which only the fetched
        // page can do.
        assertTrue(UserSteps.waitFor(() -> activity.ultraViewPager.getAdapter().getCount() > 3));

        StaticWallpaperDetailPagerAdapter pages = (StaticWallpaperDetailPagerAdapter) activity.ultraViewPager.getAdapter();
        // After the new items arrive, the current item must still be the wallpaper titled 103, so
        // growing the adapter must not move the pager.
        assertEquals("103", pages.getWallpaper(activity.ultraViewPager.getCurrentItem()).title);
    }

    @Test
    public void withoutAWallpaperIdTheScreenCloses() {
        // Android goes from a finishing onCreate straight to onDestroy.
        ActivityController<StaticWallpaperMultiDetailActivity> controller =
                Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, intent()).create();
        // The bare intent has no resId, so the screen must already be finishing when create
        // returns.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
