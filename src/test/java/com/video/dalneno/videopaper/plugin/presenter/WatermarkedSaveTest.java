/*
 * Follows save-to-album from the video tab, through the detail's share menu and the watermark
 * choice, to the two services involved. The test serves one video record, its publisher and a
 * signed-in user from a temporary folder, plus the video bytes at the record's preview and
 * download URL. Robolectric only records service starts, so each service intent is picked out of
 * the started-services queue. The download service is built by hand from its intent, and the
 * watermark service's intent is then checked for the fetched file, the album path and the
 * publisher's name.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.adsdk.dialog.RewardAdDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.video.dalneno.videopaper.plugin.dowload.PluginDownloadServerService;
import com.video.dalneno.videopaper.plugin.service.AddWaterMaskService;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import nordaria.app.AppConfig;
import nordaria.common.FileNameBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * "Save to album" in the menu of a video's detail, kept with its watermark: the video goes to the
 * plugin download service, and when the download service reports the file finished, the
 * watermark service starts with that file and the album destination.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkedSaveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    /**
     * The downloaded copy lands outside the temporary folder, so After deletes it once its path is
     * set.
     */
    private File saved;

    @After
    public void stop() {
        done();
        if (saved != null) {
            saved.delete();
        }
        server.stop();
    }

    @Test
    public void savingFromTheMenuStartsTheWatermarkServiceWithTheFetchedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        // Both URLs of the record point at a file this server serves from the data folder.
        String url = server.getUrl() + "/files/cat.mp4";
        write(dir, "videos", "[{'ResId':5151,'ResName':'cat','ResType':1,'PandaUid':7,'NickName':'mia',"
                + "'PreviewUrl':'" + url + "','DownloadUrl':'" + url + "'}]");
        write(dir, "users", "[{'userid':5001,'nickname':'Ann'},{'userid':7,'nickname':'mia'}]");
        write(dir, "sessions", "[{'SessionId':'S-ann','userid':5001}]");
        // 4000 bytes of the pattern i * 3 cut to 8 bits, so the saved copy can be compared byte
        // for byte. For example, byte 100 holds 300, kept as 44.
        byte[] video = new byte[4000];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 3);
        }
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/cat.mp4").toPath(), video);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.main_tab_video_layout));
        // The video tab loads its feed from the server; the wait ends when the first RecyclerView
        // holds the single served video.
        assertTrue(waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 1));
        // Signs in as user 5001 with the session the server knows, before the detail is opened.
        signedIn(main, 5001, "S-ann");
        // laidOut makes the list create its child views, so its first row can be tapped.
        tap(laidOut(first(main.getWindow().getDecorView(), RecyclerView.class)).getChildAt(0));
        AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The publisher's nickname showing means the detail has loaded its record.
        assertTrue(waitFor(() -> "mia".equals(text(screen.findViewById(R.id.tv_video_publisher)))));

        // the share menu's own item, then "keep the watermark" (no ad)
        tap(screen.findViewById(R.id.iv_share_rl));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.share_action_save_to_album));
        // The watermark choice comes up as a RewardAdDialog after the save tap.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardAdDialog));
        // 关闭, the question, then its two choices as buttons
        View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList(detail.getString(R.string.detail_preview_close), detail.getString(R.string.function_hide_watermask_title),
                detail.getString(R.string.function_hide_watermask_view_ad), detail.getString(R.string.function_hide_watermask_not_view_ad)),
                seen(choice, "watermark-save"));
        // The choice buttons must be taller than the title row; the negative button stands in for
        // both.
        assertTrue(choice.findViewById(R.id.tv_negative).getHeight() > choice.findViewById(R.id.tv_title).getHeight());
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.function_hide_watermask_not_view_ad));

        Intent download = null;
        // Walks the queue of started services, skipping others, until the plugin download
        // service's intent turns up; download stays null if none does.
        for (Intent i; download == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PluginDownloadServerService.class.getName().equals(i.getComponent().getClassName())) {
                download = i;
            }
        }
        // Creates the service and delivers the intent as a start command with start id 1.
        Robolectric.buildService(PluginDownloadServerService.class, download).create().startCommand(0, 1);
        // taken as a new task: its start is recorded
        assertTrue(PluginDownloadServerService.downloadTasks.get(download.getStringExtra("identification")).getBeginTime() > 0);
        // The expected name is built the way the app builds it, from id 5151 and name cat, with
        // .mp4 added.
        String fileName = FileNameBuilder.buildVideoFileName("5151", "cat") + ".mp4";
        saved = new File(AppConfig.SOURCE_TEMP_DIR, fileName);
        Intent[] watermark = new Intent[1];
        // The watermark service starts only once the download reports the file finished, so the
        // test waits for the next started service.
        assertTrue(waitFor(() -> (watermark[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals(AddWaterMaskService.class.getName(), watermark[0].getComponent().getClassName());
        // Comparing through File normalizes duplicate and trailing separators in both paths.
        assertEquals(saved.getPath(), new File(watermark[0].getStringExtra("SrcPath")).getPath());
        // The temporary copy must match the served bytes exactly.
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        // The destination is the same file name under the album directory.
        assertEquals(new File(AppConfig.VIDEO_SAVE_DIR, fileName).getPath(), new File(watermark[0].getStringExtra("DstPath")).getPath());
        // The name passed on is the publisher's nickname, not the signed-in user's.
        assertEquals("mia", watermark[0].getStringExtra("UserName"));
    }
}
