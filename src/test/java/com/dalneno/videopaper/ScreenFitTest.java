/*
 * Walks a fresh start of MainActivity on a 360 by 740 dp configuration with native graphics.
 * UserSteps.Data is given a video list and a statics list first. Each screen reached is passed to
 * UserSteps.misfits, and every message it returns is kept with the screen's name in front. The
 * screens are the first-start card, the teenager dialog, the coin tip, each home tab, local
 * videos, sign-in, search and a video detail. All misfits are compared with an empty list once at
 * the end, so a failure names every screen at once.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static videopaperserver.UserSteps.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalneno.teenagers.TeenagersManager;
import com.dalneno.videopaper.activity.LocalVideoListActivity;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.search.SearchMainActivity;

import nordaria.stats.StatsTracker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videopaperserver.UserSteps;

/**
 * The screens a user reaches by touch from the start, on a phone of 360 by 740 dp: each shown
 * control and text has a size, lies on the screen and takes a touch on its middle.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenFitTest {
    /**
     * JUnit rule that gives the directory the data files are written to before start() is called.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    /**
     * Filled by every look call during the test and checked only once, at the end.
     */
    private final List<String> misfits = new ArrayList<>();

    /**
     * The name, with "fit-" in front, is passed on to misfits as a tag; each message it returns is
     * kept with the plain name in front.
     */
    private void look(View screen, String name) {
        for (String misfit : UserSteps.misfits(screen, "fit-" + name)) {
            misfits.add(name + ": " + misfit);
        }
    }

    /**
     * An activity is checked through its window's decor view, so the whole window is looked at,
     * not only the content view.
     */
    private void look(Activity screen, String name) {
        look(screen.getWindow().getDecorView(), name);
    }

    @Test
    public void screensWithinThreeTouchesOfTheStartFitAPhone() throws Exception {
        File dir = data.getRoot();
        write(dir, "videos", "[{'ResId':101,'ResName':'Sea waves','ResDesc':'Blue sea','ResType':1,'PandaUid':7,'NickName':'Ann','CreateTime':5,'PageView':9}]");
        write(dir, "statics", "[{'Index':9,'Count':16,'ResId':21,'Name':'Mountain','PageView':5}]");
        data.start();
        // Clearing the first-start mark and the teenager session makes the first-start card and
        // the teenager dialog appear again.
        StatsTracker.clear("tag_main_activity_showed");
        TeenagersManager.getInstance().resetSession();
        MainActivity main = startMain();
        // the first start's card and the coin tip cover the home screen till closed
        look(main.findViewById(R.id.user_info_collection_view), "who-are-you");
        tapText(main.findViewById(R.id.user_info_collection_view), main.getString(R.string.user_info_collection_skip));
        AlertDialog teen = ShadowAlertDialog.getLatestAlertDialog();
        look(teen.getWindow().getDecorView(), "teenager-mode");
        // The coin-tip flag is forced false so that the tip shows; its earlier value is put back
        // once the tip has been closed.
        boolean tipSeenBefore = AppPreferences.getInstance().isGoldCoinTipDialogShowed();
        AppPreferences.getInstance().setGoldCoinTipDialogShowed(false);
        tap(teen.getButton(DialogInterface.BUTTON_NEGATIVE));
        look(main.findViewById(R.id.layout_coin_tip), "coin-tip");
        tapText(main.findViewById(R.id.layout_coin_tip), main.getString(R.string.gold_coin_receive_tip_receive));
        AppPreferences.getInstance().setGoldCoinTipDialogShowed(tipSeenBefore);
        look(main, "earn-coin");
        for (int tab : new int[]{R.id.main_tab_video_layout, R.id.main_tab_wallpaper_layout, R.id.main_tab_diy_layout, R.id.main_tab_mine_layout}) {
            tap(main.findViewById(tab));
            // Only the video tab is waited on, until "Blue sea" (the ResDesc in the videos file)
            // is on screen; for the other tabs the condition holds at once.
            waitFor(() -> tab != R.id.main_tab_video_layout || texts(main.getWindow().getDecorView()).contains("Blue sea"));
            look(main, main.getResources().getResourceEntryName(tab));
        }
        tapText(main.getWindow().getDecorView(), main.getString(R.string.mine_item_local_pic));
        look(follow(LocalVideoListActivity.class), "local-videos");
        backHome();
        look(openLogin(main), "sign-in");
        backHome();
        tap(main.findViewById(R.id.main_tab_wallpaper_layout));
        tap(main.findViewById(R.id.search_layout));
        look(follow(SearchMainActivity.class), "search");
        backHome();
        look(openFirstVideo(main, 1, "Ann"), "video-detail");
        // Skipping the card set the first-start mark again, so it is cleared for later tests.
        StatsTracker.clear("tag_main_activity_showed");
        // Comparing with an empty list makes a failure print every misfit gathered.
        assertEquals(new ArrayList<String>(), misfits);
    }
}
