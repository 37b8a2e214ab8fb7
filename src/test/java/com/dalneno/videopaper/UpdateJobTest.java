/*
 * Two Robolectric tests each start a local content server over a data folder holding an updates
 * list, then drive the app's main and settings screens. The first writes a newer enabled offer. It
 * idles the paused main looper until a dialog holding the change-log view appears, then checks its
 * text, its download label and its close button, and closes it. It then disables the offer in the
 * running server's store and expects the settings check to toast that there is no newer version.
 * The second writes an older, forced offer, expects the same toast, and expects no change-log
 * dialog at all.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The soft update: at the program's start the home screen asks the server for an update offer
 * and shows the offered version's change log with a download button and a close button; the
 * settings' check says when there is none newer (an older or withdrawn offer shows nowhere).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateJobTest {

    /**
     * Assigned by each test when it starts its server, so tearDown can stop it afterwards.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        UserSteps.done();
    }

    @Test
    public void offerFetchedAtStartIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = new File(app.getFilesDir(), "server");
        data.mkdirs();
        // The high versionCode 99999 with Enabled set to 1 makes this the offer expected at start,
        // and its logging text is what the dialog must show.
        Files.write(new File(data, "updates.json").toPath(), ("[{\"Enabled\":1,\"versionName\":\"9.9.9\","
                + "\"versionCode\":99999,\"downloadUrl\":\"http://127.0.0.1:1/soft/app.apk\","
                + "\"logging\":\"Faster start\",\"isForced\":false}]").getBytes(StandardCharsets.UTF_8));
        server = TestServer.start(data);

        MainActivity main = UserSteps.startMain();
        Dialog shown = null;
        // This polls up to 50 rounds of 100 ms, about five seconds in all. The real sleep lets the
        // server answer on its own thread, and idling the paused main looper then runs the posted
        // callbacks that show the dialog. A dialog counts only while it is showing and holds the
        // change-log view, which tells it apart from any other dialog.
        for (int i = 0; i < 50 && shown == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.tv_upgrade_logging) != null) {
                    shown = dialog;
                }
            }
        }
        assertNotNull("no update offer shown", shown);
        assertEquals("Faster start", ((TextView) shown.findViewById(R.id.tv_upgrade_logging)).getText().toString());
        assertTrue(UserSteps.seen(shown.getWindow().getDecorView(), "update-offer").contains(app.getString(R.string.download)));
        // A positive height means the close button was laid out, not only present in the view
        // tree.
        assertTrue("close button not shown", shown.findViewById(R.id.iv_upgrade_close).getHeight() > 0);
        UserSteps.tap(shown.findViewById(R.id.iv_upgrade_close));
        assertFalse(shown.isShowing());

        // the server withdraws the offer: the settings' check finds none
        server.data.list("updates").get(0).put("Enabled", 0);
        // The offer was changed in the running server's store just above, so the settings check
        // started here meets it withdrawn without a server restart.
        UserSteps.tap(QuickSettingsJobTest.openQuickSettings(main).findViewById(R.id.element_setting_more));
        UserSteps.tap(UserSteps.follow(SettingsActivity.class).findViewById(R.id.layout_setting_check_update));
        String reply = app.getString(R.string.soft_update_not_found_new_version);
        assertTrue(UserSteps.waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void settingsCheckWithNoNewerVersionSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = new File(app.getFilesDir(), "server");
        // an older version (0.9, code 1) than the app's 1.0 is no update, even a forced one
        UserSteps.write(data, "updates", "[{'Enabled':1,'versionName':'0.9','versionCode':1,'downloadUrl':'http://127.0.0.1:1/soft/app.apk','logging':'Older','isForced':true}]");
        server = TestServer.start(data);
        try {
            Dialog quick = QuickSettingsJobTest.openQuickSettings(UserSteps.startMain());
            UserSteps.tap(quick.findViewById(R.id.element_setting_more));
            SettingsActivity settings = UserSteps.follow(SettingsActivity.class);
            UserSteps.tap(settings.findViewById(R.id.layout_setting_check_update));
            String reply = app.getString(R.string.soft_update_not_found_new_version);
            assertTrue(UserSteps.waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast())));
            UserSteps.backHome();
            // Every dialog shown so far is checked, including the quick-settings one, and none may
            // hold the change-log view.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertTrue("offered at start or on coming home", dialog.findViewById(R.id.tv_upgrade_logging) == null);
            }
        } finally {
            UserSteps.done();
        }
    }
}
