/*
 * Exercises the plugin's vertical video list from each way it is opened: a list link through the
 * app's dispatch screen, a repeated launch into an open detail, a lock-screen list link that pages
 * on, a launcher upgrade while a list is open, and a double tap on the live wallpaper. Most tests
 * serve two video records from a temporary folder through TestServer and start the main screen
 * first. The After method ends UserSteps and stops that server. publisherShownBy builds whatever
 * screen an intent names and reads the publisher it settles on. pastPluginLoader steps over loader
 * screens until the intent of a real screen comes out.
 */
package com.video.felink.videopaper.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videopaperserver.UserSteps.*;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.video.VideoPlayerManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.UriDispatchActivity;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.dalneno.videopaper.activity.view.VideoPlayerView;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.service.VideoLauncher;
import com.video.dalneno.videopaper.plugin.activity.PluginUriDispatchActivity;
import com.video.dalneno.videopaper.plugin.activity.VideoListActivity;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngine;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;

import nordaria.app.AppConfig;
import nordaria.livewallpaper.WallpaperUriBuilder;
import nordaria.wallpaper2.WallpaperDispatcher;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;

/**
 * The plugin's video lists: a video-list link opens the vertical detail list at the asked video,
 * and a double tap on our live wallpaper opens the list at the video it plays.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PluginVideoListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @After
    public void stop() {
        done();
        server.stop();
    }

    /**
     * Two records, 1001 and 1002, with distinct publishers, so the nickname a screen shows tells
     * which video it is on.
     */
    private void startWithTwoVideos() throws Exception {
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        write(dir, "videos", "[{'ResId':1001,'ResName':'Sea','ResType':1,'PandaUid':7,'NickName':'Bo','PreviewUrl':'','DownloadUrl':''},"
                + "{'ResId':1002,'ResName':'City','ResType':1,'PandaUid':8,'NickName':'Cy','PreviewUrl':'','DownloadUrl':''}]");
        startMain();
    }

    /** The screen an intent names, shown: the publisher of the video it shows (then it closes). */
    private static String publisherShownBy(Intent intent) throws Exception {
        // Builds the screen by reflection from the intent's component and sets it up with that
        // intent.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        View decor = screen.get().getWindow().getDecorView();
        // The wait's result is ignored. If no publisher ever shows, the read below returns
        // whatever the view holds, and the caller's assertion fails.
        waitFor(() -> text(decor.findViewById(R.id.tv_video_publisher)) != null && !text(decor.findViewById(R.id.tv_video_publisher)).isEmpty());
        String publisher = text(decor.findViewById(R.id.tv_video_publisher));
        // Takes the screen through pause, stop and destroy, so it does not linger into later steps
        // of the test.
        screen.pause().stop().destroy();
        return publisher;
    }

    /** Builds the started screen while it is only the plugin's loading step; the screen it leads to. */
    private static Intent pastPluginLoader(Intent intent) throws Exception {
        // Intents whose class sits in com.dalneno.videopaper.detail count as loader steps. Each is
        // built and given time by a wait that can only run to its timeout, then replaced by the
        // next activity it started.
        while (intent.getComponent().getClassName().startsWith("com.dalneno.videopaper.detail.")) {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            waitFor(() -> false);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void videoListLinkOpensThePluginListAtTheAskedVideo() throws Exception {
        startWithTwoVideos();
        // videoIds lists both records, and startVideoIndex 1 picks the second, 1002, whose
        // publisher is expected below.
        Uri link = Uri.parse("videopaper://{\"act\":\"intent.video.list\",\"videoIds\":\"1001,1002\",\"startVideoIndex\":1,\"fromType\":10}");
        Robolectric.buildActivity(UriDispatchActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // The dispatch screen's start may pass through loader screens; pastPluginLoader follows
        // them to the list screen.
        Intent list = pastPluginLoader(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(AppVideoDetailVerticalActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Cy", publisherShownBy(list));
    }

    @Test
    public void aNewIntentToTheOpenDetailTellsItsSource() throws Exception {
        startWithTwoVideos();
        // opened from the app's own screens, the detail tells nothing when it shows
        VideoDetailLauncher.launch(RuntimeEnvironment.getApplication(), new long[]{1001}, 0);
        ActivityController<AppVideoDetailVerticalActivity> screen = Robolectric.buildActivity(AppVideoDetailVerticalActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // opened again from the lock screen's source: now, in front, it says so
        VideoDetailLauncher.launch(RuntimeEnvironment.getApplication(), new long[]{1002}, 0, 2);
        // newIntent delivers the second launch to the screen already open instead of building
        // another one.
        screen.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Broadcasts from the first showing are cleared, so only the ones sent after the new
        // intent count.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // Pausing and resuming brings the screen back to the front with the new intent's source in
        // effect.
        screen.pause().resume();
        Intent told = null;
        // Keeps the last ACTION_VISIBLE_CHANGE broadcast, since a later one supersedes the earlier
        // ones.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told = AppVideoDetailVerticalActivity.ACTION_VISIBLE_CHANGE.equals(sent.getAction()) ? sent : told;
        }
        // The default of true makes a missing VISIBLE extra fail, so the extra must be present and
        // false.
        assertTrue(told != null && !told.getBooleanExtra(AppVideoDetailVerticalActivity.VISIBLE, true));
    }

    @Test
    public void wallpaperListLinkListsTheVideosAndPagesOnAtItsEnd() throws Exception {
        File dir = tmp.newFolder("data");
        server = TestServer.start(dir);
        StringBuilder videos = new StringBuilder("[");
        // 21 records, ids 2001 to 2021 with publishers N1 to N21. That is one more than a page of
        // 20, so the 21st appears only after a second page is fetched.
        for (int i = 1; i <= 21; i++) {
            videos.append(i == 1 ? "" : ",").append("{'ResId':").append(2000 + i).append(",'ResType':1,'ResDesc':'Rain','ModuleId':701,'ModuleRestype':80028,'DownloadUrl':'http://v.example/").append(i)
                    .append(".mp4','NickName':'N").append(i).append("'}");
        }
        write(dir, "videos", videos + "]");
        startMain();
        Uri link = Uri.parse("videopaperlock://{\"act\":\"intent.video.list\",\"fromType\":2}");
        Robolectric.buildActivity(PluginUriDispatchActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        // The list screen is built from the dispatch screen's intent and must first show the first
        // record's publisher, N1.
        View decor = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(waitFor(() -> "N1".equals(text(decor.findViewById(R.id.tv_video_publisher)))));
        // with its description, and the DIY box of the module it was made with
        assertEquals("Rain", text(decor.findViewById(R.id.tv_video_desc)));
        // The record carries ModuleId and ModuleRestype, and the DIY box must be visible for it.
        assertEquals(View.VISIBLE, decor.findViewById(R.id.video_detail_diy_rl).getVisibility());
        // its video plays once the page has started (not on Wi-Fi: the play tap, then the mobile-data agreement)
        assertTrue(waitFor(() -> first(decor, VideoPlayerView.class) != null
                && ReflectionHelpers.getField(first(decor, VideoPlayerView.class), "clickListener") != null));
        // The play button is tapped only once the player view has a click listener, read by
        // reflection, so that the tap reaches it.
        tap(first(decor, VideoDetailView.class).findViewById(R.id.iv_videoplayer_btn_play));
        // Confirming the mobile-data dialog lets playback start, after which the player manager
        // must hold the first record's download URL.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), decor.getContext().getString(R.string.video_detail_donsum_flow_dialog_submit));
        assertEquals("http://v.example/1.mp4", VideoPlayerManager.getInstance().getVideoUrl());
        // a page holds 20 videos: swiped to the last, the next page's video shows
        RecyclerView list = laidOut(decor.findViewById(R.id.view_video_rv));
        // The first page holds 20 of the 21 records.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to position 19, the last loaded item, must bring in the next page, whose
        // single record shows N21.
        list.smoothScrollToPosition(19);
        assertTrue(waitFor(() -> texts(decor).contains("N21")));
    }

    /** The list screen a lock-screen list link of this source starts. */
    private static Intent listLink(int fromType) {
        // Builds a lock-scheme list link for the given source and runs it through the plugin
        // dispatch screen. The caller gets back the list intent that screen started.
        Uri link = Uri.parse("videopaperlock://{\"act\":\"intent.video.list\",\"fromType\":" + fromType + "}");
        Robolectric.buildActivity(PluginUriDispatchActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anUpgradeHandsOverTheListOfTheLatestLink() throws Exception {
        startWithTwoVideos();
        // The list is first opened from a link with fromType 2.
        ActivityController<VideoListActivity> screen = Robolectric.buildActivity(VideoListActivity.class, listLink(2)).setup();
        // a link of another source reaches the open list; then a newer launcher is installed
        screen.newIntent(listLink(7));
        // A package with the primary package name is installed while the list is open, and the
        // resume below must notice it.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = AppConfig.primaryPackage;
        launcher.versionCode = 3039;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        // On resume the screen hands its list over by starting the dispatch screen.
        screen.pause().resume();
        Intent handover = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PluginUriDispatchActivity.class.getName(), handover.getComponent().getClassName());
        // The handed-over link is the one built for source 7, from the latest intent, not the
        // source 2 the screen was built with.
        assertEquals(WallpaperUriBuilder.buildVideoListUri(RuntimeEnvironment.getApplication(), 7), handover.getData());
    }

    @Test
    public void doubleTapOnTheWallpaperOpensTheListAtItsVideo() throws Exception {
        startWithTwoVideos();
        // our engine plays video 1002 on the desktop
        File video = tmp.newFile("1002.mp4");
        Files.write(video.toPath(), new byte[64]);
        // Both permissions are granted, so the wallpaper component can be set and the file read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.SET_WALLPAPER_COMPONENT");
        // setWallpaperComponent is reached by reflection and makes VideoLauncher the live
        // wallpaper service.
        WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class).invoke(
                WallpaperManager.getInstance(RuntimeEnvironment.getApplication()),
                new ComponentName(RuntimeEnvironment.getApplication(), VideoLauncher.class));
        // Applies the file as the video wallpaper with id 1002, which the double tap later opens
        // the list at.
        WallpaperDispatcher.applyVideoPaper(RuntimeEnvironment.getApplication(), video.getPath(), "1002");
        // wallpaperStarted returns the engine of the running wallpaper service.
        WallpaperService.Engine engine = wallpaperStarted();
        // Activities started during setup are cleared, so the next one read is the one the tap
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        ((PluginWallpaperEngine) ((PluginWallpaperEngineFactory) ReflectionHelpers.getField(engine, "pluginEngine")).getDisplayer())
                .onActionClick();
        engine.onDestroy();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A copy of the started link, keeping its data and extras, is sent to
        // PluginUriDispatchActivity through setClass.
        Robolectric.buildActivity(PluginUriDispatchActivity.class, new Intent(link).setClass(RuntimeEnvironment.getApplication(),
                PluginUriDispatchActivity.class)).setup();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A list opened from the wallpaper comes up as AutoAppendVideoListActivity, on video
        // 1002's publisher.
        assertEquals(AutoAppendVideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Cy", publisherShownBy(list));
    }
}
