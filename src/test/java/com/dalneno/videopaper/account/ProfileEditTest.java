/*
 * Edits a signed-in user's profile and checks that the edits reach the local content server and
 * the app's screens. UserSteps.Data serves a written user row, and the test signs in from the "my"
 * tab. The edit screen then changes the nickname through a dialog and the signature through its
 * save button. Each save is confirmed by polling the server's stored row, since saves arrive
 * asynchronously; only then are the "my" tab and the user page checked. The second test stops the
 * server before saving and expects only the failure toast, and the private button helper finds a
 * Button by its label text.
 */
package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.personalcenter.userinterrelated.PersonalInfoCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * From the "my" tab: the profile screen changes the nickname (dialog) and the signature; the
 * stand-in keeps them, the "my" tab shows the new name and the user page (the avatar) both. A
 * signature the server cannot take is told as not saved.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {
    /**
     * The rule gives the data root that write() fills before data.start() serves it, and holds the
     * started server.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void editedProfileShowsOnMyTabAndUserPage() throws Exception {
        // The row must be written before data.start() so the server loads it; the signature starts
        // empty, so only the later save can give it the new value.
        write(data.getRoot(), "users", "[{\"userid\":20001,\"phonenumber\":\"13900002222\","
                + "\"password\":\"pw123456\",\"nickname\":\"Old name\",\"signature\":\"\"}]");
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13900002222", "pw123456");
        assertEquals("Old name", text(main.findViewById(R.id.user_name)));

        main.findViewById(R.id.tv_mine_edit).performClick();
        PersonalInfoCenterActivity edit = follow(PersonalInfoCenterActivity.class);
        // the screen's title and its rows are on screen (the nickname row holds the name)
        assertTrue(waitFor(() -> seen(edit.getWindow().getDecorView(), "profile-edit").containsAll(Arrays.asList(
                edit.getString(R.string.personal_info_center_title), "Old name", edit.getString(R.string.personal_info_sign_save)))));
        // Clicking the nickname row shows the edit dialog, and getLatestDialog picks it as the
        // dialog most recently shown.
        edit.findViewById(R.id.personal_info_nick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // drawn: the title, the name to edit, the effect guide, 取消 / 确定, each of some height
        assertEquals(Arrays.asList(edit.getString(R.string.personal_setting_info_nickname), "Old name",
                edit.getString(R.string.personal_center_nickname_guide, "\u219c\u2619Old n\u2767\u219d"), edit.getString(R.string.personal_setting_info_cancel),
                edit.getString(R.string.personal_setting_info_ok)), seen(dialog.getWindow().getDecorView(), "nickname-edit"));
        // Positive heights show the dialog was actually laid out under native graphics, not just
        // inflated.
        assertTrue(dialog.findViewById(R.id.edittxt).getHeight() > 0 && button(dialog.getWindow().getDecorView(), edit.getString(R.string.personal_setting_info_ok)).getHeight() > 0);
        ((EditText) dialog.findViewById(R.id.edittxt)).setText("Night owl");
        // The OK button is found by its label through button(), walking the dialog's view tree.
        button(dialog.getWindow().getDecorView(), edit.getString(R.string.personal_setting_info_ok)).performClick();
        // The save goes over the network, so waitFor polls the server's stored user row rather
        // than the screen.
        assertTrue("the nickname kept", waitFor(() -> "Night owl".equals(server.data.find("users", "userid", 20001).getString("nickname"))));
        ((EditText) edit.findViewById(R.id.personal_info_sign_edittext)).setText("Dawn and dusk");
        edit.findViewById(R.id.personal_info_sign_savebtn).performClick();
        assertTrue("the signature kept", waitFor(() -> "Dawn and dusk".equals(server.data.find("users", "userid", 20001).getString("signature"))));
        edit.finish();

        backHome();
        // Once back home, the "my" tab's name label must already hold the new nickname, with no
        // waiting.
        assertEquals("Night owl", text(main.findViewById(R.id.user_name)));
        main.findViewById(R.id.user_icon).performClick();
        PersonalCenterMainActivity page = follow(PersonalCenterMainActivity.class);
        // The user page fills from a request, so its name is polled; the signature is checked only
        // after the name has appeared.
        assertTrue("the user page filled", waitFor(() -> "Night owl".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString())));
        assertEquals("Dawn and dusk", text(page.findViewById(R.id.user_sign)));
    }

    @Test
    public void signatureThatCannotBeSavedIsToldSo() throws Exception {
        write(data.getRoot(), "users", "[{\"userid\":20001,\"phonenumber\":\"13900002222\","
                + "\"password\":\"pw123456\",\"nickname\":\"Old name\",\"signature\":\"Old sign\"}]");
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        signIn(main, "13900002222", "pw123456");
        main.findViewById(R.id.tv_mine_edit).performClick();
        PersonalInfoCenterActivity edit = follow(PersonalInfoCenterActivity.class);
        // the server goes away: the save cannot reach it
        server.stop();
        data.server = null;
        ((EditText) edit.findViewById(R.id.personal_info_sign_edittext)).setText("Dawn and dusk");
        edit.findViewById(R.id.personal_info_sign_savebtn).performClick();
        // The failure toast must appear and the success toast must never have been shown, so a
        // save that reports both still fails.
        assertTrue("the failure told", waitFor(() -> ShadowToast.showedToast("签名保存失败")));
        assertFalse(ShadowToast.showedToast("签名保存成功!"));
    }

    /**
     * Depth-first in child index order: returns the first Button whose text equals the given text
     * exactly, or null if none matches; a leaf that is not a Button ends its branch.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
