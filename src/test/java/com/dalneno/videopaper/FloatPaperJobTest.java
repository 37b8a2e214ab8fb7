/*
 * Runs user journeys through the floating paper under Robolectric with a paused looper, using the
 * shared UserSteps helpers to start screens, follow started activities and wait on conditions. The
 * first test sets a VIP's made picture as the global paper and checks the saved id and the
 * attached float view. It then whitelists a launchable reader app in the app picker and switches
 * the paper off from quick settings. The other tests cover the picker's select-all under a search,
 * the floating video pausing while the screen is off, and the paper's window leaving x 0 once the
 * installer comes to the front. The private helpers at the end search the picker and find or read
 * a row.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalneno.foregroundpaper.ForegroundPaperFacade;
import com.dalneno.foregroundpaper.mainbundle.activity.FPSelectAppActivity;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatService;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPBackgroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.logic.power.PowerSaveManager;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatView;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;

import nordaria.config.SettingsStore;
import nordaria.floatpaper.VideoFloatView;
import nordaria.layer.BaseLayer;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import videopaperserver.UserSteps;

/**
 * The floating paper: a VIP sets a picture of their own as the paper floating over other apps,
 * picks the apps it floats over, and later turns it off with the quick-settings switch, which
 * finds the saved paper by its id.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FloatPaperJobTest {

    @After
    public void tearDown() {
        // Called after every test, whether it passed or failed, to close out the UserSteps state.
        UserSteps.done();
    }

    @Test
    public void pictureFloatsOverThePickedAppsUntilTheQuickSwitchTurnsItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.newProcess();
        // Both permissions are granted before the paper is set; ForegroundPaperFacadeTest shows
        // that without overlay permission only the permission dialog appears.
        shadowOf(app).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.Main");
        // The reader gets a launcher activity so the app picker lists it; its row is later found
        // by a name that starts with the package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, launcher);
        UserSteps.signInAsVip();

        LocalPicPreviewActivity preview = UserSteps.previewMadePicture();
        // Recorded starts are cleared so that follow and the loop below see only what the set
        // button triggers.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        preview.findViewById(R.id.btn_set_global).performClick();
        ShadowLooper.idleMainLooper();
        Activity config = UserSteps.follow(com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPBackgroundConfigActivity.class);
        // The picked picture is copied in the background, then applied: the paper service is told.
        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedService() == null; i++) {
            // Each round sleeps 100 ms and then runs 100 ms of main-thread work. There are at most
            // 50 rounds, and the loop ends once a service start is pending.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        long paperId = ForegroundPaperFacade.getLastBackgroundConfigId();
        // The id the facade reports must equal the stored "paperConfigId" setting, read with a
        // default of 0.
        assertEquals("saved without its id", SettingsStore.getInstance(app).getInt("paperConfigId", 0), paperId);
        // runStartedServices returns the started services keyed by class name, as the get call
        // shows; the float view is then read from the paper service by reflection.
        PaperFloatView floating = ReflectionHelpers.getField(
                LockJobTest.runStartedServices(app).get(PaperFloatService.class.getName()), "floatView");
        assertTrue("the paper does not float", floating.isAttached());

        FPSelectAppActivity.start(config, FPSelectAppActivity.TYPE_BACKGROUND);
        Activity select = UserSteps.follow(FPSelectAppActivity.class);
        // The list is the container's first child, and it is passed through laidOut before its
        // rows are read as children.
        RecyclerView list = UserSteps.laidOut((RecyclerView) ((ViewGroup) select.findViewById(R.id.fp_app_list_container)).getChildAt(0));
        View row = null;
        // Keeps the last row whose name begins with the reader's package; row stays null if the
        // reader is not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fp_app_name);
            if (name.getText().toString().startsWith("com.example.reader")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("the app is not listed", row);
        // Cleared so that UserSteps.started finds the whitelist update and not the earlier apply.
        shadowOf(app).clearStartedServices();
        row.performClick();
        // the service is told from a worker thread (PaperFloatLauncher)
        Intent told = UserSteps.started(PaperFloatService.class);
        // The click must send the service a "SetPkgWhiteListForBackground" action whose params
        // list contains the picked package.
        assertEquals("SetPkgWhiteListForBackground", told.getStringExtra("action"));
        assertTrue(told.getStringArrayListExtra("params").contains("com.example.reader"));

        // Quick settings are opened on a fresh main screen, and the background switch must show as
        // on while the paper is set.
        Dialog quick = QuickSettingsJobTest.openQuickSettings(UserSteps.startMain());
        assertTrue(((CompoundButton) quick.findViewById(R.id.switcher_setting_fp_background)).isChecked());
        quick.findViewById(R.id.switcher_setting_fp_background).performClick();
        ShadowLooper.idleMainLooper();
        // After the switch no background config remains, yet the last id is kept unchanged, so the
        // saved paper can still be found by that id.
        assertFalse(ForegroundPaperFacade.hasBackgroundConfig());
        assertEquals(paperId, ForegroundPaperFacade.getLastBackgroundConfigId());
    }

    @Test
    public void selectAllOffUnderASearchShowsQqAndWechatTickedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // All three packages get a launcher activity, so the picker lists each of them.
        for (String pkg : new String[]{"com.example.reader", "com.tencent.mobileqq", "com.tencent.mm"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
        FPSelectAppActivity.start(UserSteps.startMain(), FPSelectAppActivity.TYPE_BACKGROUND);
        Activity select = UserSteps.follow(FPSelectAppActivity.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) select.findViewById(R.id.fp_app_list_container)).getChildAt(0);
        // the paper is to float over the reader only: QQ and WeChat unticked
        for (String pkg : new String[]{"com.example.reader", "com.tencent.mobileqq", "com.tencent.mm"}) {
            // Clicks a row only when its tick differs from the wanted state: ticked for the
            // reader, unticked for the other two. For example, a chat row found ticked gives true
            // != false, so it is clicked once and ends unticked.
            if (ticked(list, pkg) != pkg.equals("com.example.reader")) {
                row(list, pkg).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // the reader searched for and unticked by "select all": none is left, so QQ and WeChat are picked again
        searchApps(select, "reader");
        // The search has narrowed the list to the reader, so select all unticks just that row.
        select.findViewById(R.id.fp_tv_select_all).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ticked(list, "com.example.reader"));
        // An empty search brings back the full list. No app is left picked, so the two chat apps
        // are expected ticked again.
        searchApps(select, "");
        assertTrue("QQ shown unticked", ticked(list, "com.tencent.mobileqq"));
        assertTrue("WeChat shown unticked", ticked(list, "com.tencent.mm"));
    }

    @Test
    public void floatingVideoRestsWhileTheScreenIsOffAndPlaysAgainWhenItIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        // a service of an earlier test left the power watch on its own context
        ReflectionHelpers.setField(PowerSaveManager.getInstance(), "context", null);
        // A tiny clip file is written to the files folder, and its path is handed to the
        // background config page as the picked video.
        File video = new File(app.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MainActivity main = UserSteps.startMain();
        shadowOf(app).clearStartedServices();
        FPBackgroundConfigActivity.startWithPath(main, 1003, video.getPath(), 0);
        UserSteps.follow(FPBackgroundConfigActivity.class);
        // Robolectric only records service starts, so the service is built here and given the
        // recorded intent by hand.
        Service service = Robolectric.buildService(PaperFloatService.class).create().get();
        service.onStartCommand(UserSteps.started(PaperFloatService.class), 0, 1);
        ShadowLooper.idleMainLooper();
        try {
            // The layers live in a static SparseArray on PaperFloatView; the last VideoFloatView
            // found among them is taken.
            SparseArray<BaseLayer> layers = ReflectionHelpers.getStaticField(PaperFloatView.class, "layers");
            VideoFloatView layer = null;
            for (int i = 0; i < layers.size(); i++) {
                if (layers.valueAt(i) instanceof VideoFloatView) {
                    layer = (VideoFloatView) layers.valueAt(i);
                }
            }
            assertNotNull("the video does not float", layer);
            // Two reflective reads reach the inner player, whose getPlayWhenReady tells whether it
            // is set to play.
            Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(layer, "player"), "player");
            assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(player, "getPlayWhenReady"));
            // Screen off must clear playWhenReady and screen on must set it again; the looper is
            // idled after each broadcast so the receivers run before the check.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            assertFalse("plays on with the screen off", ReflectionHelpers.<Boolean>callInstanceMethod(player, "getPlayWhenReady"));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
            assertTrue("stays still with the screen on", ReflectionHelpers.<Boolean>callInstanceMethod(player, "getPlayWhenReady"));
        } finally {
            // The float view is released and the service destroyed even when an assertion fails,
            // so neither stays around for later tests.
            ReflectionHelpers.<PaperFloatView>getField(service, "floatView").release();
            service.onDestroy();
        }
    }

    @Test
    public void paperLeavesTheScreenOverTheInstallerOnceTheScreenIsOnAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        // Cleared for the same reason as in the test above: the power watch may still hold an
        // earlier service's context.
        ReflectionHelpers.setField(PowerSaveManager.getInstance(), "context", null);
        File video = new File(app.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MainActivity main = UserSteps.startMain();
        shadowOf(app).clearStartedServices();
        FPBackgroundConfigActivity.startWithPath(main, 1003, video.getPath(), 0);
        UserSteps.follow(FPBackgroundConfigActivity.class);
        Service service = Robolectric.buildService(PaperFloatService.class).create().get();
        service.onStartCommand(UserSteps.started(PaperFloatService.class), 0, 1);
        ShadowLooper.idleMainLooper();
        PaperFloatView floating = ReflectionHelpers.getField(service, "floatView");
        try {
            // The screen goes off and on first; after that the float window must sit at x 0.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            ShadowLooper.idleMainLooper();
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
            assertEquals(0, ((WindowManager.LayoutParams) floating.getLayoutParams()).x);
            // A usage event brings the installer to the front one second earlier; this is the
            // package PackageFilterTest shows as always refused.
            shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                    .setPackage("com.android.packageinstaller").setClass("com.android.packageinstaller.InstallStart")
                    .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
            // waitFor polls until the window's x leaves 0, and the assertion fails if it never
            // does.
            assertTrue("floats on over the installer",
                    UserSteps.waitFor(() -> ((WindowManager.LayoutParams) floating.getLayoutParams()).x != 0));
        } finally {
            floating.release();
            service.onDestroy();
        }
    }

    /**
     * Opens the search dialog, types the words and confirms; an empty string is used above to
     * bring back the full list.
     */
    private static void searchApps(Activity select, String words) {
        select.findViewById(R.id.fp_tv_search).performClick();
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fp_edit_text)).setText(words);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays the list out, then returns the first row whose name starts with pkg. A missing app
     * throws an AssertionError naming it, so the test fails with a clear message.
     */
    private static View row(RecyclerView list, String pkg) {
        UserSteps.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fp_app_name);
            if (name.getText().toString().startsWith(pkg)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(pkg + " is not listed");
    }

    private static boolean ticked(RecyclerView list, String pkg) {
        // Reads the check box of the row found by row, so it shares row's failure when the app is
        // not listed.
        return ((CompoundButton) row(list, pkg).findViewById(R.id.fp_app_check)).isChecked();
    }
}
