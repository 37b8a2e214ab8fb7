/*
 * Checks that VideoDetailWallpaperWindow shows a stable view count when beans are bound to it one
 * after another. The helper builds a CommodityEnterBean with only resId, title and pageView set.
 * Before each test the stored view-count record is reset, so each test starts with no stored
 * counts. Each test reads the count TextView's text after the first bind and compares it with the
 * text after later binds.
 */
package com.dalneno.videopaper.activity.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dalneno.corelib.bean.CommodityEnterBean;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * The wallpaper window of a video's detail shows each linked resource's view count.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailWallpaperWindowTest {

    /**
     * The title "Paper " + resId is only filler; the tests look at the count, not the title.
     */
    private static CommodityEnterBean bean(long resId, int pageView) {
        CommodityEnterBean bean = new CommodityEnterBean();
        bean.resId = resId;
        bean.title = "Paper " + resId;
        bean.pageView = pageView;
        return bean;
    }

    /** No count stored yet: the store is kept in a static that outlives a test. */
    @Before
    public void noCountsYet() {
        // The context is set first, because the store below is obtained through the application.
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).setViewCountRecord("");
    }

    @Test
    public void aResourceShowsTheSameCountAfterOthersWereShown() {
        // A plain Activity is enough as a host, because the window is built in code, not from a
        // manifest entry.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailWallpaperWindow window = new VideoDetailWallpaperWindow(activity);
        TextView count = window.findViewById(R.id.video_detail_wallpaper_window_view_number);

        // The order is 11, then 12, then 11 again, all with pageView 0; showing 12 in between must
        // not change what 11 shows.
        window.bind(bean(11, 0));
        String first = count.getText().toString();
        window.bind(bean(12, 0));
        window.bind(bean(11, 0));

        assertEquals(first, count.getText().toString());
    }

    @Test
    public void theFirstResourceShowsTheSameCountTheSecondTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailWallpaperWindow window = new VideoDetailWallpaperWindow(activity);
        TextView count = window.findViewById(R.id.video_detail_wallpaper_window_view_number);

        // pageView is 100 both times, so binding the same resource twice must leave the displayed
        // count unchanged.
        window.bind(bean(11, 100));
        String first = count.getText().toString();
        window.bind(bean(11, 100));

        assertEquals(first, count.getText().toString());
    }
}
