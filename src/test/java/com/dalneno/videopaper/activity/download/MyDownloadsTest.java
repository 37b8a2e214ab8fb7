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
import com.dalneno.videopaper.model.PlaylistDao;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.LocalStaticWallpaperMultiDetailActivity;

import nordaria.data.SubscribeUserStore;

import org.junit.After;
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
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.IntStream;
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
    private static final String[] IDS = {"sea", "sky", "sand", "surf", "wave"};
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @After
    public void forget() {
        // the downloads store, and the playlist the first start copies them into, outlive this test: leave them as found
        for (String id : IDS) {
            VideoPaperDatabase.getInstance(RuntimeEnvironment.getApplication()).delete("SubscribeUser", "video_id = ?", new String[]{id});
            new PlaylistDao().deleteByVideoId(id);
        }
    }

    @Test
    public void downloadIsListedAndOpensItsDetail() throws Exception {
        for (String id : IDS) {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            }
            SubscribeUserStore.getInstance().add("wave".equals(id) ? WallpaperItem.createVideo(id, "", picture.getPath(), picture.getPath(), id, "", 1, id)
                    : WallpaperItem.createStaticWallpaper(id, picture.getPath(), picture.getPath(), id));
        }

        data.start();
        MainActivity main = UserSteps.startOnMyTab();
        UserSteps.tapText(main.getWindow().getDecorView(), main.getString(R.string.mine_item_download));
        MyDownloadActivity screen = UserSteps.follow(MyDownloadActivity.class);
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

        // a tab with nothing downloaded (前景特效) says so, not as a failed request
        ViewPager pager = screen.findViewById(R.id.viewpaper_home);
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> shown = UserSteps.seen(screen.getWindow().getDecorView(), "my-downloads-empty");
        assertTrue(shown.toString(), shown.contains(screen.getString(R.string.corelib_load_state_empty)));
        assertFalse(shown.toString().contains("请求失败"));
        // 编辑, one download selected, Delete (1): its row goes, and stays gone when the list is read again
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UserSteps.tapText(screen.getWindow().getDecorView(), "编辑");
        String deleted = ((MySubscribeAdapter) list.getAdapter()).getItem(0).videoId;
        UserSteps.tap(UserSteps.laidOut(list).getChildAt(0));
        UserSteps.tapText(screen.getWindow().getDecorView(), String.format(screen.getString(R.string.download_delete), 1));
        assertTrue(UserSteps.waitFor(() -> listed(list, 4, deleted)));
        screen.finish();
        UserSteps.tapText(main.getWindow().getDecorView(), main.getString(R.string.mine_item_download));
        MyDownloadActivity again = UserSteps.follow(MyDownloadActivity.class);
        // the video download (another type, another id) is still listed on the first tab
        RecyclerView videos = again.currentFragment.getView().findViewById(R.id.recycler_view);
        assertTrue(UserSteps.waitFor(() -> videos.getAdapter().getItemCount() == 1));
        assertEquals("wave", ((MySubscribeAdapter) videos.getAdapter()).getItem(0).videoId);
        ((ViewPager) again.findViewById(R.id.viewpaper_home)).setCurrentItem(1);
        RecyclerView relisted = again.currentFragment.getView().findViewById(R.id.recycler_view);
        assertTrue(UserSteps.waitFor(() -> listed(relisted, 4, deleted)));
    }

    /** The list holds this many rows (the downloads and the ad's place), none of them the given one. */
    private static boolean listed(RecyclerView list, int rows, String absent) {
        MySubscribeAdapter adapter = (MySubscribeAdapter) list.getAdapter();
        return adapter.getItemCount() == rows
                && IntStream.range(0, rows).noneMatch(i -> absent.equals(adapter.getItem(i).videoId));
    }
}
