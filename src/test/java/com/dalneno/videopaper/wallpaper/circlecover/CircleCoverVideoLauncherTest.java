/*
 * Drives the moments-cover flow through the real UI against a local content server. The test
 * writes a user, a session, a VIP entry and one cover whose Description is the URL of a served
 * video. It signs in, opens the main screen, picks the cover tab and row, follows to the detail
 * screen and taps the set button. It then waits for an activity start aimed at the registered
 * launcher activity of PackageNames.WX. Finally it checks the album copy byte for byte and
 * confirms the copy was passed to the media scanner. The looper is paused, so the UserSteps
 * helpers advance it.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.fragment.WallpaperWXCircleCoverFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

import nordaria.constants.PackageNames;
import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A VIP user sets a moments cover from the wallpaper tab: its video is fetched, copied into the
 * album (and scanned), and WeChat is opened to take it from there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCoverVideoLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        // Clears this test's downloads for resource 31 before done() runs and the server stops.
        dropDownloads(server.getUrl(), "31");
        done();
        server.stop();
    }

    @Test
    public void aVipsMomentsCoverGoesToTheAlbumAndWeChatOpens() throws Exception {
        File dir = tmp.newFolder("data");
        // The port is read before the server starts, so TestServer.port() must already return the
        // port the server will listen on.
        String video = "http://127.0.0.1:" + TestServer.port() + "/files/sunrise.mp4";
        write(dir, "users", "[{'userid':42,'nickname':'Me'}]");
        write(dir, "sessions", "[{'SessionId':'S-me','userid':42}]");
        // An ExpiredTime far in the future makes user 42 a VIP. SuperVipExpiredTime is left empty.
        write(dir, "vip", "[{'userid':42,'ExpiredTime':'2099-12-31','SuperVipExpiredTime':''}]");
        // a cover with no BadgeText
        write(dir, "covers", "[{'Index':9,'Count':16,'ResId':'31','Title':'31','Name':'Sunrise','Free':true,'Description':'" + video + "'}]");
        // 4000 bytes with the single nonzero byte at index 7, so the album copy cannot match
        // merely by being an all-zero file of the same length.
        byte[] served = new byte[4000];
        served[7] = 7;
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/sunrise.mp4").toPath(), served);
        server = TestServer.start(dir);
        // Removes any download left for this server's URL, so the file is fetched fresh when the
        // UI asks for it.
        dropDownloads(server.getUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity with a MAIN/LAUNCHER filter in the PackageNames.WX package, so a
        // launch intent can be resolved for it. The component asserted below is this exact one.
        ComponentName weChat = new ComponentName(PackageNames.WX, PackageNames.WX + ".ui.LauncherUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");
        MainActivity main = startMain();
        vipChecked();
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_wxcircle));
        RecyclerView list = first(page(main, WallpaperWXCircleCoverFragment.class).getView(), RecyclerView.class);
        // Two items: the list's header and the single cover. tapRow(list, 1) picks the cover.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2)); // the list's header, the cover
        tapRow(list, 1);
        WXCircleCoverMultiDetailActivity detail = follow(WXCircleCoverMultiDetailActivity.class);

        // the set button shows its word
        assertTrue(seen(detail.getWindow().getDecorView(), "circlecover-detail").contains(detail.getString(R.string.detail_preview_set_circle)));
        tapText(detail.getWindow().getDecorView(), detail.getString(R.string.detail_preview_set_circle));
        // fetched (the download keeps it as <name>.zip), it is put in the album and WeChat opens
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(weChat, opened.getComponent());
        // The copy is named from resource id 31 and placed in the public Movies directory. Its
        // bytes must equal the served file, even though the download is kept under a .zip name.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "circle_cover_31.mp4");
        assertArrayEquals(served, Files.readAllBytes(album.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album.getAbsolutePath()));
    }
}
