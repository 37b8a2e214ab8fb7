package com.dalneno.videopaper.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.database.VideoPaperDatabase;
import com.dalneno.videopaper.my.MineItemView;
import com.dalneno.videopaper.wallpaper.staticpaper.LocalStaticWallpaperMultiDetailActivity;

import nordaria.data.SubscribeUserStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * Downloaded static wallpapers are stored as the downloader stores them, are listed under "my
 * downloads" (opened from the "my" tab's download row), whole rows on the screen, and a row opens
 * the local detail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDownloadsTest {
    private static final String[] IDS = {"sea", "sky", "sand", "surf"};

    @After
    public void forget() {
        // the downloads store outlives this test: leave it as found
        for (String id : IDS) {
            VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("SubscribeUser", "video_id = ?", new String[]{id});
        }
    }

    @Test
    public void downloadIsListedAndOpensItsDetail() throws Exception {
        for (String id : IDS) {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            }
            SubscribeUserStore.getInstance().add(WallpaperItem.createStaticWallpaper(id, picture.getPath(), picture.getPath(), id));
        }

        MineItemView.open(RuntimeEnvironment.getApplication(), MineItemView.ItemType.DOWNLOAD.ordinal());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class, open).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = screen.currentFragment.getView().findViewById(R.id.recycler_view);
        // the list is read on a worker thread
        // (the four downloads and an ad's place after the second)
        assertTrue(UserSteps.waitFor(() -> list.getAdapter().getItemCount() == 5));
        // both rows of the grid are laid out on the screen, the first whole, the list within the window
        UserSteps.seen(screen.getWindow().getDecorView(), "my-downloads-static");
        assertEquals(5, list.getChildCount());
        assertTrue(list.getChildAt(0).getBottom() <= list.getHeight());
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertTrue(at[1] + list.getHeight() <= screen.getWindow().getDecorView().getHeight());
        UserSteps.laidOut(list).getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalStaticWallpaperMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((MySubscribeAdapter) list.getAdapter()).getItem(0).videoId, detail.getStringExtra("resId"));
        LocalStaticWallpaperMultiDetailActivity page = Robolectric.buildActivity(LocalStaticWallpaperMultiDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(page.isFinishing());
    }
}
