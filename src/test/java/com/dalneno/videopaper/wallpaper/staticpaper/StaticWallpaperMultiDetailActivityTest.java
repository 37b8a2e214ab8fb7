package com.dalneno.videopaper.wallpaper.staticpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The static wallpaper detail pager as the list opens it: on the tapped wallpaper of the list it
 * was given (no server needed), and not at all without a wallpaper id.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaticWallpaperMultiDetailActivityTest {

    private static WallpaperStaticBean bean(String title, String subtitle) {
        WallpaperStaticBean bean = new WallpaperStaticBean();
        bean.title = title;
        bean.subtitle = subtitle;
        return bean;
    }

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
        Intent intent = intent().putExtra("resId", "102").putExtra("hasNext", false)
                .putParcelableArrayListExtra("initList", list);

        StaticWallpaperMultiDetailActivity activity =
                Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.ultraViewPager.getCurrentItem());
        assertEquals(3, activity.ultraViewPager.getAdapter().getCount());
        View title = activity.toolbar.findViewById(R.id.toolbar_title);
        CharSequence shown = title instanceof TextView ? ((TextView) title).getText() : activity.toolbar.getTitle();
        assertEquals("Second", shown.toString());
    }

    @Test
    public void withoutAWallpaperIdTheScreenCloses() {
        // Android goes from a finishing onCreate straight to onDestroy.
        ActivityController<StaticWallpaperMultiDetailActivity> controller =
                Robolectric.buildActivity(StaticWallpaperMultiDetailActivity.class, intent()).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
