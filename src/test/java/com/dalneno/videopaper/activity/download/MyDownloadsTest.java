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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * A downloaded static wallpaper is stored as the downloader stores it, is listed under "my
 * downloads" (opened from the "my" tab's download row) and its row opens the local detail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyDownloadsTest {

    @After
    public void forget() {
        // the downloads store outlives this test: leave it as found
        VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("SubscribeUser", "video_id = ?", new String[]{"sea"});
    }

    @Test
    public void downloadIsListedAndOpensItsDetail() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        }
        SubscribeUserStore.getInstance().add(
                WallpaperItem.createStaticWallpaper("sea", picture.getPath(), picture.getPath(), "Sea"));

        MineItemView.open(RuntimeEnvironment.getApplication(), MineItemView.ItemType.DOWNLOAD.ordinal());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class, open).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = screen.currentFragment.getView().findViewById(R.id.recycler_view);
        // the list is read on a worker thread
        assertTrue(UserSteps.waitFor(() -> list.getAdapter().getItemCount() == 1));
        UserSteps.laidOut(list).getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalStaticWallpaperMultiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sea", detail.getStringExtra("resId"));
        LocalStaticWallpaperMultiDetailActivity page = Robolectric.buildActivity(LocalStaticWallpaperMultiDetailActivity.class, detail).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(page.isFinishing());
    }
}
