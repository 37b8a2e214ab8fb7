package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.activity.LocalVideoListActivity;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.base.VideopaperApplication;

import nordaria.app.AppGlobals;
import nordaria.stats.StatsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import videopaperserver.UserSteps;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The program's start as Android runs it: the application from the manifest, the launcher splash,
 * which (no ad here) goes on to the home screen, and the home screen with its tabs. Each screen is
 * drawn to a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashGoesOnToMainActivityWithItsTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideopaperApplication);
        // a new install: the first-start mark and the teenager-mode session outlive an earlier test's home screen
        StatsTracker.clear("tag_main_activity_showed");
        TeenagersManager.getInstance().resetSession();

        ActivityController<WelcomActivity> splash = Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper();
        UserSteps.seen(splash.get().getWindow().getDecorView(), "1-welcome");

        // No ad: the splash ends at the latest after its ad-load timeout.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity activity = main.get();
        for (int id : new int[]{R.id.main_tab_video_layout, R.id.main_tab_wallpaper_layout,
                R.id.main_tab_diy_layout, R.id.main_tab_mine_layout, R.id.main_tab_earn_coin_layout}) {
            assertNotNull(activity.findViewById(id));
        }
        // The app's own package opens on the wallpaper tab.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.WALLPAPER_FRAGMENT_TAG));
        // A first start asks who the user is, on a card that hides the tab under it until skipped.
        View card = activity.findViewById(R.id.user_info_collection_view);
        assertTrue(UserSteps.seen(activity.getWindow().getDecorView(), "2-who-are-you").contains(activity.getString(R.string.user_info_collection_title)));
        assertTrue(card.getBackground() != null && card.getBackground().getOpacity() == PixelFormat.OPAQUE);
        UserSteps.tapText(card, activity.getString(R.string.user_info_collection_skip));
        assertEquals(View.GONE, card.getVisibility());
        // then the teenager-mode reminder; declined, the coin tip (not yet seen on a new install) shows
        // its receive word, which opens the earn-coin tab
        boolean tipSeenBefore = AppPreferences.getInstance().isGoldCoinTipDialogShowed();
        AppPreferences.getInstance().setGoldCoinTipDialogShowed(false);
        UserSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        String receive = activity.getString(R.string.gold_coin_receive_tip_receive);
        List<String> tip = UserSteps.seen(activity.getWindow().getDecorView(), "2-coin-tip");
        assertTrue(tip.contains(receive) && tip.contains(activity.getString(R.string.detail_preview_close)));
        UserSteps.tapText(activity.findViewById(R.id.layout_coin_tip), receive);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.EARN_COIN_FRAGMENT_TAG));
        // signed out, the tab offers its worded sign-in button
        assertTrue(UserSteps.seen(activity.getWindow().getDecorView(), "2-earn-coin").contains(activity.getString(R.string.main_earn_coin_login)));
        AppPreferences.getInstance().setGoldCoinTipDialogShowed(tipSeenBefore);
        activity.findViewById(R.id.main_tab_wallpaper_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        UserSteps.seen(activity.getWindow().getDecorView(), "2-" + MainActivity.WALLPAPER_FRAGMENT_TAG);

        int[] tabs = {R.id.main_tab_video_layout, R.id.main_tab_diy_layout, R.id.main_tab_mine_layout};
        String[] tags = {MainActivity.MAIN_FRAGMENT_TAG, MainActivity.DIY_FRAGMENT_TAG, MainActivity.MY_FRAGMENT_TAG};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotNull(tags[i], activity.getSupportFragmentManager().findFragmentByTag(tags[i]));
            UserSteps.seen(activity.getWindow().getDecorView(), (3 + i) + "-" + tags[i]);
        }
        // signed out, the my tab's VIP strip offers no 开通VIP (its tap works only signed in);
        // the local row opens 本机视频, its title bar above the list (activity_locallist_layout)
        assertFalse(UserSteps.seen(activity.getWindow().getDecorView(), "5-" + tags[2]).contains(activity.getString(R.string.art_btn_normalized)));
        UserSteps.tapText(activity.getWindow().getDecorView(), activity.getString(R.string.mine_item_local_pic));
        LocalVideoListActivity local = UserSteps.follow(LocalVideoListActivity.class);
        assertTrue(UserSteps.seen(local.getWindow().getDecorView(), "6-local-videos").contains("本机视频"));
        assertTrue(local.findViewById(R.id.toolbar).getBottom() <= local.findViewById(R.id.recyclerView).getTop());
        // the skip marked the first start done in a store that outlives this test: put back
        StatsTracker.clear("tag_main_activity_showed");
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void videoTabStripKeepsEachWordOnOneLineOnANarrowScreen() throws Exception {
        MainActivity main = UserSteps.startMain();
        try {
            UserSteps.tapText(main.findViewById(R.id.user_info_collection_view), main.getString(R.string.user_info_collection_skip));
            main.findViewById(R.id.main_tab_video_layout).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            TabLayout strip = main.getSupportFragmentManager().findFragmentByTag(MainActivity.MAIN_FRAGMENT_TAG).getView().findViewById(R.id.tab_home);
            assertEquals(7, strip.getTabCount());
            for (int i = 0; i < strip.getTabCount(); i++) {
                TextView word = UserSteps.first(strip.getTabAt(i).view, TextView.class);
                assertEquals(strip.getTabAt(i).getText(), word.getText());
                assertEquals(word.getText().toString(), 1, word.getLineCount());
            }
        } finally {
            UserSteps.done();
        }
    }

    @Test
    public void inAnotherPackageAJumpToTheFourthTabOpensTheMineTab() {
        UserSteps.newProcess();
        AppGlobals.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Bundle jump = new Bundle();
            jump.putInt("index", 3);
            main.dealEvent("event_jump_tab", jump);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MY_FRAGMENT_TAG));
        } finally {
            UserSteps.done();
        }
    }

    @Test
    public void backOnTheHomeScreenShowsTheExitHint() {
        MainActivity main = UserSteps.startMain();
        try {
            main.onBackPressed();
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
        } finally {
            UserSteps.done();
        }
    }
}
