package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.service.VideoLauncher;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import nordaria.dialog.OptionDialog;
import java.nio.file.Files;

import videopaperserver.UserSteps;

/**
 * "Set as desktop" in a video's preview, for a VIP user (no reward ad here to unlock it for
 * others): the detail opened from the feed shows the preview, its first button fetches the video
 * and sets it as the desktop's live wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreviewSetDesktopTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @After
    public void stop() {
        forgetDownload(data.server, "1301");
    }

    @Test
    public void previewSetAsDesktopSetsTheVideoAsLiveWallpaper() throws Exception {
        File dir = data.getRoot();
        String file = data.start().getUrl() + "/files/dusk.mp4";
        write(dir, "users", "[{\"userid\":80001,\"phonenumber\":\"13300008888\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(dir, "vip", "[{\"userid\":80001,\"ExpiredTime\":\"2099-12-31\",\"SuperVipExpiredTime\":\"\"}]");
        write(dir, "videos", "[{\"ResId\":1301,\"ResName\":\"Dusk\",\"ResType\":1,\"PandaUid\":7,\"NickName\":\"Bo\","
                + "\"PreviewUrl\":\"" + file + "\",\"DownloadUrl\":\"" + file + "\"}]");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/dusk.mp4").toPath(), new byte[20000]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = startOnMyTab();
        signIn(main, "13300008888", "pw123456");
        Intent check = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (com.dalneno.videopaper.activity.vip.VipCheckService.class.getName().equals(i.getComponent().getClassName())) {
                check = i;
            }
        }
        Robolectric.buildIntentService(com.dalneno.videopaper.activity.vip.VipCheckService.class, check).create().handleIntent();
        assertTrue("the VIP check", waitFor(() -> AppPreferences.getInstance().hasVipAccess()));

        tap(main.findViewById(R.id.main_tab_video_layout));
        waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 1);
        tap(laidOut(first(main.getWindow().getDecorView(), RecyclerView.class)).getChildAt(0));
        AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> "Bo".equals(text(screen.findViewById(R.id.tv_video_publisher)))));
        VideoDetailView video = first(screen, VideoDetailView.class);

        tap(screen.findViewById(R.id.video_detail_authorize_preview_rl));
        View preview = video.getDetailPreviewView();
        assertEquals(View.VISIBLE, preview.getVisibility());
        tapText(preview, detail.getString(R.string.detail_preview_set_desktop));
        // not on Wi-Fi: the user agrees to fetch it over mobile data
        Dialog ask = ShadowDialog.getLatestDialog();
        tapText(ask.getWindow().getDecorView(), detail.getString(R.string.video_detail_circle_play_dialog_putin));
        // fetched, it asks whether the wallpaper plays its sound: yes
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof OptionDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(new File(NativeHelper.getResourceDir(false), "1301_Dusk").isFile());
        tap((View) ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "confirmButton"));

        // our engine is offered to the system's live wallpaper chooser
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(detail, VideoLauncher.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
