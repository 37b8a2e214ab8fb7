package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.dalneno.adsdk.dialog.RewardVideoUnlockDialog;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.QuickSettingsJobTest;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.SettingsActivity;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.service.VideoLauncher;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import nordaria.dialog.OptionDialog;
import nordaria.playlist.PlayManager;
import java.nio.file.Files;

import videopaperserver.UserSteps;

/**
 * "Set as desktop" in a video's preview: for a VIP user the detail opened from the feed shows
 * the preview, its first button fetches the video and sets it as the desktop's live wallpaper;
 * others are offered the reward-ad unlock dialog (no reward ad here to unlock it). A video made on
 * the device, set from its local preview, first asks whether the wallpaper plays its sound; the
 * quick settings' and the settings screen's sound switches then turn the running wallpaper's sound.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreviewSetDesktopTest {
    @Rule
    public UserSteps.Data data = new UserSteps.Data();
    // the set video becomes the play manager's current one, which outlives this test
    private final WallpaperItem currentBefore = PlayManager.getInstance().getCurrentVideo();

    @After
    public void stop() {
        dropDownloads(data.server.getUrl(), "1301", "1302");
        PlayManager.getInstance().setCurrentVideo(currentBefore);
        nordaria.app.SettingsStore.getInstance().remove("sound_enabled");
    }

    @Test
    public void previewSetAsDesktopGivesTheEngineEachFetchedVideo() throws Exception {
        File dir = data.getRoot();
        String dusk = data.start().getUrl() + "/files/dusk.mp4";
        String glacier = data.server.getUrl() + "/files/glacier.mp4";
        write(dir, "users", "[{\"userid\":80001,\"phonenumber\":\"13300008888\",\"password\":\"pw123456\",\"nickname\":\"Me\"}]");
        write(dir, "vip", "[{\"userid\":80001,\"ExpiredTime\":\"2099-12-31\",\"SuperVipExpiredTime\":\"\"}]");
        write(dir, "videos", "[{\"ResId\":1301,\"ResName\":\"Dusk\",\"ResType\":1,\"PandaUid\":7,\"NickName\":\"Bo\","
                + "\"PreviewUrl\":\"" + dusk + "\",\"DownloadUrl\":\"" + dusk + "\"},"
                + "{\"ResId\":1302,\"ResName\":\"Glacier\",\"ResType\":1,\"PandaUid\":7,\"NickName\":\"Bo\","
                + "\"PreviewUrl\":\"" + glacier + "\",\"DownloadUrl\":\"" + glacier + "\"}]");
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/dusk.mp4").toPath(), new byte[20000]);
        Files.write(new File(dir, "files/glacier.mp4").toPath(), new byte[30000]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        addLivePicker();

        MainActivity main = startOnMyTab();
        signIn(main, "13300008888", "pw123456");
        vipChecked();
        assertTrue("the VIP check", waitFor(() -> AppPreferences.getInstance().hasVipAccess()));
        // a picture set first, from its preview: the videos set after it play
        tap(previewMadePicture().findViewById(R.id.btn_set_wallpaper));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tap(main.findViewById(R.id.main_tab_video_layout));
        waitFor(() -> first(main.getWindow().getDecorView(), RecyclerView.class) != null
                && first(main.getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount() == 2);
        // the first video, then a second one in a row: each time the engine plays the fetched file
        assertEquals(new File(NativeHelper.getResourceDir(false), "1301.mp4").getPath(), setFromPreview(main, 0, true, 20000, true));
        assertEquals(new File(NativeHelper.getResourceDir(false), "1302.mp4").getPath(), setFromPreview(main, 1, false, 30000, true));
        // set again, the first video is known as downloaded; 关闭声音 this time
        assertEquals(new File(NativeHelper.getResourceDir(false), "1301.mp4").getPath(), setFromPreview(main, 0, false, 20000, false));
    }

    /** The device's live wallpaper chooser. */
    private static void addLivePicker() throws Exception {
        ComponentName picker = new ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker,
                new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
    }

    /** Opens the feed's video at a position, taps its preview's 设为桌面, answers the sound question: the path the engine then plays (loud or silent as answered). */
    private String setFromPreview(MainActivity main, int position, boolean asked, long size, boolean sound) throws Exception {
        tap(laidOut(first(main.getWindow().getDecorView(), RecyclerView.class)).getChildAt(position));
        AppVideoDetailVerticalActivity detail = follow(AppVideoDetailVerticalActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> "Bo".equals(text(screen.findViewById(R.id.tv_video_publisher)))));
        VideoDetailView video = first(screen, VideoDetailView.class);

        tap(screen.findViewById(R.id.video_detail_authorize_preview_rl));
        View preview = video.getDetailPreviewView();
        assertEquals(View.VISIBLE, preview.getVisibility());
        boolean downloaded = new File(NativeHelper.getResourceDir(false), video.getInfoBean().id + ".mp4").isFile();
        tapText(preview, detail.getString(R.string.detail_preview_set_desktop));
        // a downloaded video is not fetched again: the sound question comes at once
        assertEquals(downloaded, soundQuestion() != null);
        if (asked) {
            // not on Wi-Fi: the user agrees to fetch it over mobile data
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.video_detail_circle_play_dialog_putin));
        }
        // fetched, it asks whether the wallpaper plays its sound
        assertTrue(waitFor(() -> soundQuestion() != null));
        tapText(soundQuestion().getWindow().getDecorView(), detail.getString(sound ? R.string.sound_option_on : R.string.sound_option_off));

        // our engine is offered to the system's live wallpaper chooser
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(detail, VideoLauncher.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // the system starts it (set, not preview)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(NativeHelper.getResourceDir(false), video.getInfoBean().id + ".mp4").getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        WallpaperService.Engine engine = wallpaperStarted();
        String played = played(engine);
        assertEquals(size, new File(played).length());
        Object player = ReflectionHelpers.getField(((PluginWallpaperEngineFactory) ReflectionHelpers.getField(engine, "pluginEngine"))
                .getDisplayer(), "videoPlayer");
        ShadowLooper.idleMainLooper();
        assertEquals(sound ? 1f : 0f, shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getLeftVolume(), 0f);
        assertEquals(new File(played).getName(), PlayManager.getInstance().getCurrentVideo().videoId + ".mp4");
        engine.onDestroy();
        detail.finish();
        return played;
    }

    /** The showing sound question; a downloaded favourite's detail also prompts, before or after the tap. */
    private static Dialog soundQuestion() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OptionDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void previewSetAsDesktopOffersOthersTheUnlockDialog() throws Exception {
        File dir = data.getRoot();
        data.start();
        write(dir, "videos", "[{'ResId':1302,'ResName':'Dawn','ResType':1,'PandaUid':7,'NickName':'Bo'}]");
        // the desktop position's unlock holds on the server; this device has not unlocked it
        write(dir, "ad_positions", "[{'AdPosition':7,'Status':1}]");
        AppVideoDetailVerticalActivity detail = openFirstVideo(startMain(), 1, "Bo");
        View screen = detail.getWindow().getDecorView();
        tap(screen.findViewById(R.id.video_detail_authorize_preview_rl));
        tapText(first(screen, VideoDetailView.class).getDetailPreviewView(), detail.getString(R.string.detail_preview_set_desktop));
        // distributeaction/5069 answered: the unlock dialog, not the network error
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardVideoUnlockDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void previewSetAsDesktopOffersTheUnlockDialogWhenTheServerSendsNoStatus() throws Exception {
        File dir = data.getRoot();
        data.start();
        write(dir, "videos", "[{'ResId':1302,'ResName':'Dawn','ResType':1,'PandaUid':7,'NickName':'Bo'}]");
        // distributeaction/5069 answers success with no status in it
        ReflectionHelpers.<java.util.Map<String, videopaperserver.ContentServer.Handler>>getField(data.server, "exact")
                .put("/action.ashx/distributeaction/5069", r -> videopaperserver.ContentServer.Response.ok(""));
        AppVideoDetailVerticalActivity detail = openFirstVideo(startMain(), 1, "Bo");
        View screen = detail.getWindow().getDecorView();
        tap(screen.findViewById(R.id.video_detail_authorize_preview_rl));
        tapText(first(screen, VideoDetailView.class).getDetailPreviewView(), detail.getString(R.string.detail_preview_set_desktop));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardVideoUnlockDialog
                && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void localVideoSetAsDesktopAsksAboutItsSound() throws Exception {
        // the settings stores are statics kept from earlier tests' applications: built afresh on this one
        ReflectionHelpers.setStaticField(nordaria.app.SettingsStore.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "preferences", null);
        data.start();
        MainActivity main = startMain();
        signInAsVip();
        boolean soundStored = AppPreferences.getInstance().getPreferences().contains("sound_enabled");
        // a video the user made, in its local preview: 设为桌面 asks whether it plays its sound
        File made = new File(RuntimeEnvironment.getApplication().getFilesDir(), "made.mp4");
        Files.write(made.toPath(), new byte[64]);
        // the device's media retriever reads it as a video
        ShadowMediaMetadataRetriever.addMetadata(made.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(made.getPath(), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        LocalPicPreviewActivity preview = Robolectric.buildActivity(LocalPicPreviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LocalPicPreviewActivity.class).putExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL, made.getPath())).setup().get();
        tap(preview.findViewById(R.id.btn_set_wallpaper));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptionDialog);
        assertEquals(Arrays.asList(preview.getString(R.string.sound_option_question), preview.getString(R.string.sound_option_off),
                preview.getString(R.string.sound_option_on)), seen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "local-video-sound"));
        // 关闭声音: the wallpaper then started plays it silent
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(made.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        addLivePicker();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), preview.getString(R.string.sound_option_off));
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null));
        WallpaperService.Engine engine = wallpaperStarted();
        assertEquals(made.getPath(), played(engine));
        Object player = ReflectionHelpers.getField(((PluginWallpaperEngineFactory) ReflectionHelpers.getField(engine, "pluginEngine"))
                .getDisplayer(), "videoPlayer");
        ShadowLooper.idleMainLooper();
        assertEquals(0f, shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getLeftVolume(), 0f);
        // 壁纸声音 in quick settings turns the running wallpaper's sound on, then off again
        Dialog settings = QuickSettingsJobTest.openQuickSettings(main);
        for (float volume : new float[]{1f, 0f}) {
            tap(settings.findViewById(R.id.switcher_setting_music));
            assertEquals(volume, shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getLeftVolume(), 0f);
        }
        // and so does 设置 (the quick settings' more) → 视频壁纸声音
        tap(settings.findViewById(R.id.element_setting_more));
        SettingsActivity screen = follow(SettingsActivity.class);
        for (float volume : new float[]{1f, 0f}) {
            tap(screen.findViewById(R.id.layout_setting_sound));
            assertEquals(volume, shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).getLeftVolume(), 0f);
        }
        engine.onDestroy();
        if (!soundStored) {
            AppPreferences.getInstance().getPreferences().edit().remove("sound_enabled").commit();
        }
    }
}
