package com.dalneno.videopaper.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.download.MyDownloadActivity;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import nordaria.app.SettingsStore;
import nordaria.data.SubscribeUserStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * The download button of a video's detail fetches the video file from the server's data folder
 * into the app's downloads store, and "my downloads" lists it on its video page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoDownloadJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        done();
        dropDownloads(server.getUrl(), "1001");
        server.stop();
    }

    @Test
    public void aVideoDownloadedFromItsDetailIsAmongTheDownloads() throws Exception {
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        String file = server.getUrl() + "/files/sea.mp4";
        write(dir, "videos", "[{'ResId':1001,'ResName':'Vol.2','ResType':1,'PandaUid':7,'NickName':'Bo',"
                + "'PreviewUrl':'" + file + "','DownloadUrl':'" + file + "'}]");
        byte[] video = new byte[300000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/sea.mp4").toPath(), video);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = startMain();
        AppVideoDetailVerticalActivity detail = openFirstVideo(main, 1, "Bo");
        View screen = detail.getWindow().getDecorView();

        tap(screen.findViewById(R.id.btn_dl_state));
        // not on Wi-Fi: the user agrees to download over mobile data (the button says so)
        Dialog ask = ShadowDialog.getLatestDialog();
        tapText(ask.getWindow().getDecorView(), "Download");

        // finished, and stored among the downloads (the downloader's worker thread stores it)
        assertTrue(waitFor(() -> finished(file) != null && SubscribeUserStore.getInstance().findById("1001") != null));
        BaseDownloadInfo task = finished(file);
        assertEquals("Vol.2", task.getTitle());
        assertArrayEquals(video, Files.readAllBytes(new File(task.getSavedDir(), task.getSavedName()).toPath()));
        // the detail's button has heard its own task end: it says what a tap on it now does
        String downloaded = main.getString(R.string.video_detail_download_set_wallpaper);
        TextView button = screen.findViewById(R.id.btn_dl_state);
        assertTrue(waitFor(() -> downloaded.equals(button.getText().toString())));

        // "my downloads", from the "my" tab: the video page lists it
        detail.finish();
        tap(main.findViewById(R.id.main_tab_mine_layout));
        tapText(main.getWindow().getDecorView(), main.getString(R.string.mine_item_download));
        MyDownloadActivity mine = follow(MyDownloadActivity.class);
        RecyclerView videos = mine.currentFragment.getView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> videos.getAdapter().getItemCount() == 1));
        DisplaySubscribeBean listed = ((MySubscribeAdapter) videos.getAdapter()).getItem(0);
        assertEquals("1001", listed.videoId);
        // its file is found, so the row is not greyed out
        assertTrue(listed.isAvailable);
        // its row is the video's picture, without the playlist's switch and offers
        seen(mine.getWindow().getDecorView(), "my-downloads");
        View row = videos.getChildAt(0);
        assertTrue(row.findViewById(R.id.iv_subscribe_video_thumb).getHeight() > 0);
        assertEquals(new ArrayList<>(), texts(row));

        // tapping it opens the video's detail
        tapRow(videos, 0);
        View opened = follow(AppVideoDetailVerticalActivity.class).getWindow().getDecorView();
        assertTrue(waitFor(() -> first(opened, VideoDetailView.class) != null
                && "1001".equals(first(opened, VideoDetailView.class).getInfoBean().id)));
        // its button (state -6, downloaded) says what a tap on it does
        TextView again = first(opened, VideoDetailView.class).findViewById(R.id.btn_dl_state);
        assertTrue(waitFor(() -> downloaded.equals(again.getText().toString())));
    }

    @Test
    public void cancellingTheSetMenuOfADownloadedVideoSetsNothing() throws Exception {
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        String file = server.getUrl() + "/files/sea.mp4";
        write(dir, "videos", "[{'ResId':1001,'ResName':'Vol.2','ResType':1,'PandaUid':7,'NickName':'Bo',"
                + "'PreviewUrl':'" + file + "','DownloadUrl':'" + file + "'}]");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/sea.mp4").toPath(), new byte[4000]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        View screen = openFirstVideo(main, 1, "Bo").getWindow().getDecorView();
        tap(screen.findViewById(R.id.btn_dl_state));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
        TextView button = screen.findViewById(R.id.btn_dl_state);
        assertTrue(waitFor(() -> main.getString(R.string.video_detail_download_set_wallpaper).equals(button.getText().toString())));

        // the downloaded video's button offers desktop / lock / both; the user cancels the menu
        tap(button);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(menu).contains(main.getString(R.string.detail_set_video_wallpaper_and_lock)));
        String playing = SettingsStore.get(main).getVideoId();
        tapText(menu, main.getString(android.R.string.cancel));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // the video the wallpaper plays is still the one before
        assertEquals(playing, SettingsStore.get(main).getVideoId());
    }

    /** The finished task of the downloads store that fetched this address. */
    private static BaseDownloadInfo finished(String url) {
        for (BaseDownloadInfo task : DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getNormalDownloadTasks()) {
            if (url.equals(task.getDownloadUrl()) && task.getState() == BaseDownloadInfo.STATE_FINISHED) {
                return task;
            }
        }
        return null;
    }
}
