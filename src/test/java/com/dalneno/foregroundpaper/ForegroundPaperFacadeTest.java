/*
 * Calls ForegroundPaperFacade.applyPaper and applyPaperWithFlag with a fresh activity and a
 * temporary folder. It reads the outcome from what Robolectric records: started activities, the
 * latest dialog and toasts. Usage-stats access is granted in setUp, and each test sets the overlay
 * permission itself, which decides between opening a config page and showing the permission
 * dialog. The last test waits with UserSteps.waitFor because the theme is handled after the call
 * returns.
 */
package com.dalneno.foregroundpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPBackgroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPForegroundConfigActivity;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import nordaria.foreground.ComposeConfigManager;
import nordaria.permission.PermissionDialog;

import videopaperserver.UserSteps;

/**
 * Applying a foreground paper: the id and folder rules, the permission gate, and the routing of a
 * type code to its config page.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundPaperFacadeTest {

    /**
     * Gives each test an empty folder that exists, so the folder check in applyPaper passes; the
     * "/missing" case below points under it to one that does not exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private String folder;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        folder = tmp.newFolder("paper").getAbsolutePath();
        // Usage-stats access is granted up front, so the tests below differ only in the overlay
        // setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
    }

    @Test
    public void typeCodesOpenTheirConfigPagesAndBadIdsNothing() {
        ShadowSettings.setCanDrawOverlays(true);

        // Code 101 with id "12" routes to the background config page. The test expects pick action
        // 1002, the id parsed to the int 12 as CvResId, and the folder passed through unchanged as
        // WallpaperPath.
        ForegroundPaperFacade.applyPaper(activity, "12", folder, 101);
        Intent background = shadowOf(activity).getNextStartedActivity();
        assertEquals(FPBackgroundConfigActivity.class.getName(), background.getComponent().getClassName());
        assertEquals(1002, background.getIntExtra(FPBackgroundConfigActivity.Pick_Action_Key, -1));
        assertEquals(12, background.getIntExtra("CvResId", -1));
        assertEquals(folder, background.getStringExtra("WallpaperPath"));

        // Code 601 routes to the foreground config page instead, and the id 13 is carried in the
        // same CvResId extra.
        ForegroundPaperFacade.applyPaper(activity, "13", folder, 601);
        Intent foreground = shadowOf(activity).getNextStartedActivity();
        assertEquals(FPForegroundConfigActivity.class.getName(), foreground.getComponent().getClassName());
        assertEquals(13, foreground.getIntExtra("CvResId", -1));

        // A zero id, a non-numeric id and a folder that does not exist must each start nothing.
        // The two reads above drained the earlier starts, so null here means none of these three
        // calls opened a page.
        ForegroundPaperFacade.applyPaper(activity, "0", folder, 101);
        ForegroundPaperFacade.applyPaper(activity, "abc", folder, 101);
        ForegroundPaperFacade.applyPaper(activity, "12", folder + "/missing", 101);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionOnlyThePermissionDialogShows() {
        // With overlay permission denied, the same call that opened the background page above must
        // start no activity.
        ShadowSettings.setCanDrawOverlays(false);

        ForegroundPaperFacade.applyPaper(activity, "12", folder, 101);
        // Runs pending main-thread work before the checks, so anything applyPaper posted has
        // already happened.
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wxThemeThatDoesNotUnpackIsNotApplied() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // A broken download: the theme file is not a zip, so nothing unpacks.
        File theme = tmp.newFile("theme.zip");
        try (FileOutputStream out = new FileOutputStream(theme)) {
            out.write("not a zip".getBytes("UTF-8"));
        }

        // Passes the non-zip file as the theme path under code 301. The test expects an error
        // toast, and expects that the global subject config never takes the id 314.
        ForegroundPaperFacade.applyPaperWithFlag(activity, "314", theme.getAbsolutePath(), 301, false);

        // The first wait must succeed on a toast. The second must give up without the applied
        // config ever having id 314, so an applied paper fails the test.
        assertTrue(UserSteps.waitFor(() -> ShadowToast.shownToastCount() > 0));
        assertFalse("applied although nothing unpacked", UserSteps.waitFor(() -> {
            PaperConfig applied = ComposeConfigManager.getInstance().getGlobalSubjectConfig();
            return applied != null && applied.getId() == 314;
        }));
        assertEquals(activity.getString(R.string.fp_select_album_subject_error), ShadowToast.getTextOfLatestToast());
    }
}
