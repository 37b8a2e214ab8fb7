package com.dalneno.videopaper.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.vellano.account.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the account jobs share: a data folder for the server stand-in, the program's start up to
 * the "my" tab, and the sign-in a user makes from it (login screen, phone and password).
 */
final class MyTabJobs {
    private MyTabJobs() {
    }

    /** Writes one kind of the server's data folder. */
    static void put(File dir, String kind, String json) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, kind + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (and the app's worker threads) until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("never happened: " + what);
    }

    /** The next activity the app started, built and shown. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next[0] != null && !next[0].getComponent().getClassName().equals(type.getName())) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static ActivityController<MainActivity> home;

    /** Nobody signed in (as a fresh install; the account classes keep it in static fields). */
    static void signOut() {
        nordaria.account2.AccountManager.clearLoginState(RuntimeEnvironment.getApplication());
    }

    /**
     * Each test is a new process, but the screens of earlier tests (never destroyed here) stay
     * registered on the app's static event bus and would answer this test's events: an old
     * earn-coin tab, told of this test's sign-in, signs in for the day itself. Their fragments
     * and views stop listening.
     */
    @SuppressWarnings("unchecked")
    static void dropEarlierScreens() throws Exception {
        java.lang.reflect.Field field = nordaria.event.EventBus.class.getDeclaredField("listeners");
        field.setAccessible(true);
        java.util.Map<String, java.util.List<Object>> all =
                (java.util.Map<String, java.util.List<Object>>) field.get(nordaria.event.EventBus.getInstance());
        synchronized (all) {
            for (java.util.List<Object> list : all.values()) {
                list.removeIf(l -> l instanceof android.support.v4.app.Fragment || l instanceof android.view.View);
            }
        }
    }

    /** Splash, home screen, then the "my" tab; nobody is signed in. */
    static MainActivity startOnMyTab() throws Exception {
        signOut();
        dropEarlierScreens();
        // the app keeps its context once per process; here each test has its own application
        nordaria.app.AppGlobals.setContext(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(WelcomActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Intent[] next = new Intent[1];
        waitFor("the home screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = home.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.main_tab_mine_layout).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(MainActivity.MY_FRAGMENT_TAG));
        return main;
    }

    /** The home screen comes back on top (the screen over it closed): paused and resumed. */
    static void backHome() throws Exception {
        home.pause().resume();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The avatar of the signed-out head opens the login screen. */
    static com.vellano.account.login.MainActivity openLogin(MainActivity main) throws Exception {
        main.findViewById(R.id.user_icon).performClick();
        return next(com.vellano.account.login.MainActivity.class);
    }

    /** Signs in on the login screen with phone and password, as a user does. */
    static void signIn(MainActivity main, String phone, String password) throws Exception {
        com.vellano.account.login.MainActivity login = openLogin(main);
        ((CheckBox) login.findViewById(R.id.user_agreement_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.input_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.submit_login).performClick();
        waitFor("signed in", () -> LoginManager.getInstance().hasUserInfo() && login.isFinishing());
        assertTrue(LoginManager.getInstance().getSessionToken().length() > 0);
        backHome();
    }

    static void assertText(String expected, Activity activity, int id) {
        assertEquals(expected, ((android.widget.TextView) activity.findViewById(id)).getText().toString());
    }
}
