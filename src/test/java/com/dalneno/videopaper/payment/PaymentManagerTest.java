/*
 * Runs PaymentManager.startPayment inside Robolectric and records what its PaymentCallback
 * reports. Each test builds an Activity, calls start, then drives the outcome: once through the
 * static login callback, once by polling the main looper. The callback writes into the one-element
 * arrays, so every assertion reads the call count, error and result the manager handed back. The
 * @After step clears the shared LoginManager user so one test's sign-in does not carry into
 * another.
 */
package com.dalneno.videopaper.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vellano.account.login.LoginManager;

import nordaria.account2.AccountManager;
import nordaria.resource.ResourceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying a paid resource with no pay server: a failed login or a purchase query nobody answers
 * ends the purchase with an error and never with a PayResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    /**
     * One-element arrays let the anonymous callback write into final fields; JUnit makes a new
     * instance per test, so they start at null and 0 each time, and a second completion would show
     * as calls[0] == 2.
     */
    private final PayError[] error = new PayError[1];
    private final PayResult[] result = new PayResult[1];
    private final int[] calls = new int[1];

    @After
    public void signOut() {
        // LoginManager is a process-wide singleton and the second test sets a user on it; without
        // this, test order would decide whether the other test starts signed in.
        LoginManager.getInstance().setUserInfo(null);
    }

    /**
     * Follows the activity lifecycle order, attach then onResume, before starting a purchase of
     * resource 501; the callback only records, so the tests decide what to check.
     */
    private PaymentManager start(Activity activity) {
        PaymentManager manager = new PaymentManager();
        manager.attach(activity);
        manager.onResume();
        PayInfo info = new PayInfo();
        info.setResId(501);
        manager.startPayment(info, new PaymentManager.PaymentCallback() {
            @Override
            public void onComplete(PayError e, PayResult r) {
                calls[0]++;
                error[0] = e;
                result[0] = r;
            }
        }, false);
        return manager;
    }

    @Test
    public void signedOutBuyerIsSentToLoginAndAFailedLoginEndsThePurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        // With no user set, starting the purchase opens the login screen and has not completed
        // yet, so calls must still be 0.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.vellano.account.login.MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, calls[0]);

        // Plays the login screen's part by calling the static callback directly; a failed login
        // must complete exactly once, with that error message and a null result.
        AccountManager.loginCallback.onLoginResult(1, 4001);
        assertEquals(1, calls[0]);
        assertEquals("登陆失败", error[0].getMessage());
        assertNull(result[0]);
    }

    @Test
    public void unansweredPurchaseQueryEndsThePurchaseWithoutAResult() throws Exception {
        ResourceInfo user = new ResourceInfo();
        // Any user object set on LoginManager here lets the purchase go past the login step to its
        // query.
        user.createTime = 42;
        LoginManager.getInstance().setUserInfo(user);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity);
        // Polls for up to 300 rounds of 50 ms (about 15 s), idling the main looper each round so
        // callbacks posted there run, and stops as soon as the callback has fired.
        for (int i = 0; i < 300 && calls[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls[0]);
        assertNotNull(error[0]);
        assertNull(result[0]);
    }
}
