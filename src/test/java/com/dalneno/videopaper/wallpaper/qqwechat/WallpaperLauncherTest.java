/*
 * Runs the chat-background flow through the UI against a local server that serves one zip holding
 * a single bg.jpg. After signing in as VIP user 42, the test opens the qqwechat tab, picks the
 * row, taps set and accepts the mobile-data dialog. It checks the unpacked folder passed as
 * WallpaperPath, follows to FPWXThemeConfigActivity and waits until ComposeConfigManager holds
 * theme 11. It then checks the saved LastWXThemeConfig and the params handed to PaperFloatService.
 * Both prefs are read when the instance is built, and @After restores them and reloads the
 * manager.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPWXThemeConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatService;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.fragment.WallpaperQQWechatFragment;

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
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nordaria.foreground.ComposeConfigManager;
import nordaria.setting.PrefsHelper;
import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * A VIP user sets a QQ / WeChat chat background from the wallpaper tab: its zip is fetched and
 * unpacked (the archive removed), the theme config page takes the pictures, saves the theme's
 * config and starts the overlay service with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    /**
     * Captured when JUnit constructs the test instance, before the test runs, so stop can put back
     * what was there. Null means the key was absent.
     */
    private final String compose = PrefsHelper.getString("CurrentComposeConfig");
    private final String lastTheme = PrefsHelper.getString("LastWXThemeConfig");

    @After
    public void stop() {
        // The prefs are restored before loadConfig, so the manager reloads from the original
        // values rather than keeping this test's theme in memory.
        keep("CurrentComposeConfig", compose);
        keep("LastWXThemeConfig", lastTheme);
        ComposeConfigManager.getInstance().loadConfig();
        dropDownloads(server.getUrl(), "11");
        done();
        server.stop();
    }

    /**
     * A null value removes the key instead of storing it, so a key that was absent ends up absent
     * again.
     */
    private static void keep(String key, String value) {
        if (value == null) {
            PrefsHelper.remove(key);
        } else {
            PrefsHelper.putString(key, value);
        }
    }

    @Test
    public void aVipsChatBackgroundIsFetchedSavedAndShown() throws Exception {
        File dir = tmp.newFolder("data");
        // Built before the server starts, because this URL is part of the data the server will
        // serve.
        String skin = "http://127.0.0.1:" + TestServer.port() + "/files/skin.zip";
        write(dir, "users", "[{'userid':42,'nickname':'Me'}]");
        write(dir, "sessions", "[{'SessionId':'S-me','userid':42}]");
        write(dir, "vip", "[{'userid':42,'ExpiredTime':'2099-12-31','SuperVipExpiredTime':''}]");
        write(dir, "qqwechat", "[{'Index':9,'Count':16,'ResId':'11','Title':'11','BadgeText':'b','Name':'Blue skin','Free':true,'Description':'" + skin + "'}]");
        new File(dir, "files").mkdirs();
        // A single entry, bg.jpg with three bytes. That name is later looked up both in the
        // unpacked folder and in the theme's source path.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "files/skin.zip")))) {
            zip.putNextEntry(new ZipEntry("bg.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        server = TestServer.start(dir);
        dropDownloads(server.getUrl());
        // Storage and usage-stats permissions are granted, and overlay drawing is allowed, all
        // before the UI starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");
        MainActivity main = startMain();
        vipChecked();
        tapText(main.getWindow().getDecorView(), main.getString(R.string.wallpaper_tab_qqwechat));
        RecyclerView list = first(page(main, WallpaperQQWechatFragment.class).getView(), RecyclerView.class);
        // Two items: the list's header and the one background. Index 1 is the background.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2)); // the list's header, the background
        tapRow(list, 1);
        QQWechatWallpaperMultiDetailActivity detail = follow(QQWechatWallpaperMultiDetailActivity.class);

        // the set button shows its word
        assertTrue(seen(detail.getWindow().getDecorView(), "qqwechat-detail").contains(detail.getString(R.string.detail_preview_set_chat)));
        tapText(detail.getWindow().getDecorView(), detail.getString(R.string.detail_preview_set_chat));
        // not on Wi-Fi: the user agrees to fetch it over mobile data
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_circle_play_dialog_putin));
        // fetched and unpacked, the theme's config page opens on the pictures
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // peek, not get, leaves the intent queued so follow below can still open that activity.
        String unpacked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("WallpaperPath");
        assertTrue(new File(unpacked, "bg.jpg").isFile());
        // The archive path is the folder path plus ".zip", and that file must be gone after
        // unpacking.
        assertFalse(new File(unpacked + ".zip").exists());
        follow(FPWXThemeConfigActivity.class);

        // The manager's global config is polled until it is set. Requiring id 11, this
        // background's ResId, stops a config left from earlier from passing.
        assertTrue(waitFor(() -> ComposeConfigManager.getInstance().getGlobalSubjectConfig() != null
                && ComposeConfigManager.getInstance().getGlobalSubjectConfig().getId() == 11));
        PaperConfig theme = ComposeConfigManager.getInstance().getGlobalSubjectConfig();
        assertTrue(new File(theme.getSrcPath(), "bg.jpg").isFile());
        // The saved pref must equal the theme's JSON exactly.
        assertEquals(theme.toJson(), PrefsHelper.getString("LastWXThemeConfig"));
        // params is a JSON array and EDIT_INDEX selects the entry being shown. That entry must
        // carry the theme's srcPath and type. A missing index leaves -1, which makes getJSONObject
        // fail.
        Intent overlay = started(PaperFloatService.class);
        JSONObject shown = JSON.parseArray(overlay.getStringExtra("params")).getJSONObject(overlay.getIntExtra("EDIT_INDEX", -1));
        assertEquals(theme.getSrcPath(), shown.getString("srcPath"));
        assertEquals(theme.getType(), shown.getIntValue("type"));
    }
}
