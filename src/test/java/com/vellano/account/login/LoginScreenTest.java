package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.dian91.account.R;

import nordaria.account.AccountConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The password login screen: it needs the account settings, and the settings decide which
 * third-party logins it offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreenTest {

    @After
    public void reset() {
        AccountConfig.initialized = false;
    }

    @Test
    public void closesWithoutAccountSettings() {
        AccountConfig.initialized = false;
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsShowQqWechatWeiboButNotTheMoreOptions() {
        AccountConfig.init(RuntimeEnvironment.getApplication());
        assertEquals(1, AccountConfig.thirdPartLoginType);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.other_login_pannel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_baidu).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.login_more_container).getVisibility());
    }
}
