package com.dalneno.videopaper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The program's start as the launcher makes it: the splash, then the home screen it opens. */
final class AppStart {
    private AppStart() {
    }

    /**
     * Each test is a new process: the program's static application context is this test's
     * application (the JVM keeps the first test's otherwise).
     */
    static void newProcess() {
        nordaria.app.AppGlobals.setContext(RuntimeEnvironment.getApplication());
    }

    /** The test's own sign-in as a VIP (billing answers unpaid otherwise). */
    static void signInAsVip() {
        nordaria.resource.ResourceInfo user = new nordaria.resource.ResourceInfo();
        user.name = "me";
        com.vellano.account.login.LoginManager.getInstance().setUserInfo(user);
        com.dalneno.videopaper.base.AppPreferences.getInstance().setVip(true);
    }

    /** Undoes signInAsVip for the tests after (the sign-in is kept in static state). */
    static void signOut() {
        com.vellano.account.login.LoginManager.getInstance().setUserInfo(null);
        com.dalneno.videopaper.base.AppPreferences.getInstance().setVip(false);
    }

    static MainActivity toMainActivity() {
        newProcess();
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the splash started nothing", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }
}
