/*
 * Opens the plugin's video screens the ways the app starts them: a list link through the dispatch
 * screen, VideoDetailLauncher and VideoLauncher2. Each screen must build its detail container,
 * offer a retry when offline, and ignore play-order changes once destroyed. The launch helpers
 * only record an intent in the shadow application. assertOpens then builds whatever activity that
 * intent names, so each check follows the intent a real start would use.
 */
package com.video.dalneno.videopaper.plugin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.detail.VideoLauncher2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The plugin screens open: the video list the wallpaper's list link leads to, and the vertical
 * video detail the feed opens. Each shows its detail container.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PluginScreensTest {

    /**
     * Resolves the activity class by reflection from the intent's component name and sets it up
     * with that intent.
     */
    private static void assertOpens(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // A second of simulated looper time lets posted work run. The screen must then still be
        // open, with an AbsVideoDetailActivityContainer as the first child of its content view.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof AbsVideoDetailActivityContainer);
    }

    @Test
    public void videoListAndDetailOpen() throws Exception {
        // The JSON body after the scheme names the list action; the dispatch screen must turn it
        // into a start of VideoListActivity.
        Uri list = Uri.parse("videopaper://{\"act\":\"intent.video.list\",\"fromType\":2}");
        Robolectric.buildActivity(PluginUriDispatchActivity.class, new Intent(Intent.ACTION_VIEW, list)).setup();
        Intent listScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), listScreen.getComponent().getClassName());
        assertOpens(listScreen);

        // Two video ids, starting at the first; the launcher must target its DETAIL_ACTIVITY
        // class.
        VideoDetailLauncher.openVideoList(RuntimeEnvironment.getApplication(), new long[]{1001, 1002}, 0, 10, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailLauncher.DETAIL_ACTIVITY, detail.getComponent().getClassName());
        assertOpens(detail);
    }

    @Test
    public void oneVideosDetailIsOpenedAtThatVideo() throws Exception {
        VideoLauncher2.launchVideoDetail(RuntimeEnvironment.getApplication(), 1001, false);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A single video is passed as a one-element VIDEO_IDS array.
        assertArrayEquals(new long[]{1001}, detail.getLongArrayExtra("VIDEO_IDS"));
    }

    @Test
    public void offlineDetailOfUnsubscribedVideosOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoDetailLauncher.openVideoList(RuntimeEnvironment.getApplication(), new long[]{1001, 1002}, 0, 10, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, detail).setup().get();
        String retry = screen.getString(R.string.corelib_load_state_retry);
        // The retry text appears only after the failed load, so the check waits for it among all
        // texts in the window.
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.getWindow().getDecorView()).contains(retry)));
    }

    /** A closed play-settings screen no longer follows a change of play order. */
    @Test
    public void closedPlaySettingsScreenIgnoresAPlayOrderChange() {
        ActivityController<VideoDetailVerticalActivityCustomThemeV2> controller =
                Robolectric.buildActivity(VideoDetailVerticalActivityCustomThemeV2.class).setup();
        VideoDetailVerticalActivityCustomThemeV2 screen = controller.get();
        // Records which drawable resource the play order icon was created from, before the screen
        // is closed.
        int shown = shadowOf(screen.playOrderView.getDrawable()).getCreatedFromResId();
        controller.pause().stop().destroy();
        // The play order is switched only after the screen is destroyed.
        VideoDetailVerticalActivityCustomThemeV2.switchSequenceType(RuntimeEnvironment.getApplication());
        // The icon must still come from the same resource, so the destroyed screen took no part in
        // the change.
        assertEquals(shown, shadowOf(screen.playOrderView.getDrawable()).getCreatedFromResId());
    }
}
