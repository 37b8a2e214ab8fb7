/*
 * Signs a new user up and back in through the account screens against the local content server.
 * With the agreement ticked but fields empty, login is refused with a toast. The register screen
 * requests an SMS code, which the test reads back from the server's sms_codes table and types in.
 * Submitting creates the user row, stores the uid locally and opens the profile screen, whose
 * nickname is saved to the server. After signOut, the same phone and password sign in again, and
 * the "my" tab shows the saved nickname.
 */
package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static videopaperserver.UserSteps.*;

import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterOrBindActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import videopaperserver.ContentServer;
import videopaperserver.UserSteps;

/**
 * From the "my" tab: the login screen refuses empty fields; the register screen gets an SMS code
 * from the account stand-in and signs the new user up (the profile screen follows and keeps the
 * typed nickname); phone and password then sign the same user in, and the "my" tab shows them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignUpSignInTest {
    /**
     * The rule supplies the data root and the server that data.start() launches for this test.
     */
    @Rule
    public UserSteps.Data data = new UserSteps.Data();

    @Test
    public void signUpWithSmsCodeThenSignInWithPassword() throws Exception {
        ContentServer server = data.start();
        MainActivity main = startOnMyTab();
        // Before any sign-in, the name label shows the not-logged-in text.
        assertEquals(main.getString(R.string.mine_not_login_yet), text(main.findViewById(R.id.user_name)));

        com.vellano.account.login.MainActivity login = openLogin(main);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        // Submitting with the agreement ticked but no phone or password is refused with the
        // input-error toast.
        login.findViewById(R.id.submit_login).performClick();
        assertEquals(login.getString(R.string.account_input_right_info), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.top_pannel_register).performClick();
        RegisterOrBindActivity register = follow(RegisterOrBindActivity.class);
        // its title, the send-code and submit words and the agreement line are on screen
        assertTrue(seen(register.getWindow().getDecorView(), "register").containsAll(Arrays.asList(register.getString(R.string.account_register),
                register.getString(R.string.register_bind_send_check_code), register.getString(R.string.register_bind_submit),
                register.getString(R.string.account_agreement_link))));
        ((EditText) register.findViewById(R.id.input_user_name)).setText("13800001234");
        register.findViewById(R.id.send_check_code).performClick();
        // Polls until the send request has stored a code for this phone; the code exists only
        // after the click, so it cannot be read earlier.
        assertTrue("an SMS code", waitFor(() -> server.data.find("sms_codes", "phonenumber", "13800001234") != null));
        String code = server.data.find("sms_codes", "phonenumber", "13800001234").getString("validatecode");
        ((EditText) register.findViewById(R.id.input_check_code)).setText(code);
        ((EditText) register.findViewById(R.id.input_password)).setText("secret88");
        ((CheckBox) register.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        register.findViewById(R.id.bind_phone_number).performClick();
        // a new user goes on to fill in the profile: the typed nickname is kept
        com.vellano.account.login.UserInfoActivity profile = follow(com.vellano.account.login.UserInfoActivity.class);
        // The bind click created the row: its stored password is the typed one, and its userid
        // matches the uid LoginManager now keeps locally.
        JSONObject user = server.data.find("users", "phonenumber", "13800001234");
        assertNotNull(user);
        assertEquals("secret88", user.getString("password"));
        assertEquals(user.getLongValue("userid"), LoginManager.getInstance().getLocalUid(main));
        ((EditText) profile.findViewById(R.id.user_info_nickname)).setText("Wave rider");
        profile.findViewById(R.id.user_info_submit).performClick();
        // The profile submit reaches the server asynchronously, so the stored nickname is polled
        // by userid.
        assertTrue("the nickname kept", waitFor(() -> "Wave rider".equals(server.data.find("users", "userid", user.getLongValue("userid")).getString("nickname"))));
        signOut();

        signIn(main, "13800001234", "secret88");
        // Signing in by password must resolve to the same server userid as the account just
        // registered.
        assertEquals(user.getLongValue("userid"), LoginManager.getInstance().getUid(main));
        assertTrue("the name on the my tab", waitFor(() -> "Wave rider".equals(
                ((android.widget.TextView) main.findViewById(R.id.user_name)).getText().toString())));
    }
}
