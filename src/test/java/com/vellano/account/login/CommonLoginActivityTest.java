/*
 * Pins down the static parsers the login screen applies to a provider's redirect address. A plain
 * Application is configured, so the static helpers run without the app's own application class.
 */
package com.vellano.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Web OAuth: the authorization code and QQ's openid are read from the provider's redirect address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonLoginActivityTest {

    @Test
    public void codeIsReadWithOrWithoutFollowingParameters() {
        // The code stops at the next ampersand or at the end of the address; both cases give ab12.
        assertEquals("ab12", CommonLoginActivity.extractCode("http://dev.example/?code=ab12&state=x"));
        assertEquals("ab12", CommonLoginActivity.extractCode("http://dev.example/?code=ab12"));
        // Without a code parameter the result is null.
        assertNull(CommonLoginActivity.extractCode("http://dev.example/?state=x"));
    }

    @Test
    public void openIdNeedsAFollowingParameter() {
        assertEquals("x9", CommonLoginActivity.extractOpenId("http://dev.example/?openid=x9&a=1"));
        // An openid that is the last parameter gives null, so it is read only when another
        // parameter follows it.
        assertNull(CommonLoginActivity.extractOpenId("http://dev.example/?code=1&openid=x9"));
    }
}
