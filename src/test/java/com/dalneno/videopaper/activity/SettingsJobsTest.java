/*
 * Opens the settings screen after a home screen has been built, clicks one row per test and checks
 * the effect through Robolectric shadows: the next started intent, toasts, the web view's last
 * loaded URL, the video cache and preferences. Each test calls openSettings first, which builds
 * MainActivity, idles the paused looper, then builds SettingsActivity. The web tests build the
 * started web screen from the recorded intent and reach its JavaScript bridge through the shadow
 * web view. Tests that need files use the temporary folder and a local test server stopped in a
 * finally block.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.WebView;

import com.dalneno.corelib.video.VideoCacheManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.google.android.exoplayer2.upstream.cache.Cache;

import nordaria.app.AppConfig;
import nordaria.common.ServerUrls;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The settings screen as the quick settings' "more" opens it: the website row, clearing the cache,
 * the comment switch and "about".
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {
    /**
     * TemporaryFolder gives each test a fresh directory, deleted afterwards; only the picture-save
     * test uses it, as the root the test server serves.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Pops the oldest start recorded by the shadow application, or null if none is left; each call
     * consumes one.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The home screen, then the settings as the quick settings' "more" (PaperNavigator.openSettings)
     * opens them; the intent is built here because the app keeps the first application of the
     * process as the context it starts screens from.
     */
    private static SettingsActivity openSettings() {
        // Idling one second after the home screen lets its posted startup work run before settings
        // is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void websiteRowOpensTheSitePage() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting_official).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = next();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, page).setup().get();
        WebView view = (WebView) web.findViewById(R.id.profile_webview);
        // The web screen is expected to load the base URL unchanged, with nothing appended.
        assertEquals(ServerUrls.getBaseUrl(), shadowOf(view).getLastLoadedUrl());
    }

    /** The site page may save a picture through its bridge; a page of another site it goes on to may not. */
    @Test
    public void sitePageBridgeSavesForTheSiteAlone() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting_official).performClick();
        ShadowLooper.idleMainLooper();
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, next()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.profile_webview);
        // The bridge is looked up under the name the web view registered; a wrong name gives null
        // and the first bridge call would throw.
        CommonWebViewActivity.JavascriptBridge bridge = (CommonWebViewActivity.JavascriptBridge) shadowOf(view).getJavascriptInterface("commonJavascriptInterface");
        bridge.saveBitmap(ServerUrls.getBaseUrl() + "files/a.png");
        ShadowLooper.idleMainLooper();
        // One toast after the first save shows the bridge acted for the base-URL page; the count
        // stays 1 after loadUrl moves the view to another site, so the second call produced no
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
        view.loadUrl("http://other.example/page.html");
        bridge.saveBitmap(ServerUrls.getBaseUrl() + "files/a.png");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A picture the site page saves twice is downloaded once, to the one file named from its address. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sitePageSavesAPictureToOneFile() throws Exception {
        File data = folder.getRoot();
        new File(data, "files").mkdirs();
        // A 4x4 ARGB PNG is written under files/ in the folder the test server is started on, the
        // path the bridge later asks for.
        File png = new File(data, "files/a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // read once here: the save decodes it on a worker thread, where the native graphics can't start up
        BitmapFactory.decodeFile(png.getPath());
        ContentServer server = TestServer.start(data);
        try {
            SettingsActivity settings = openSettings();
            settings.findViewById(R.id.layout_setting_official).performClick();
            ShadowLooper.idleMainLooper();
            CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, next()).setup().get();
            WebView view = (WebView) web.findViewById(R.id.profile_webview);
            CommonWebViewActivity.JavascriptBridge bridge = (CommonWebViewActivity.JavascriptBridge) shadowOf(view).getJavascriptInterface("commonJavascriptInterface");
            File images = new File(AppConfig.IMAGE_SOURCE_BASE_DIR);
            // Counts the image directory's entries first, 0 if it does not exist, so files left by
            // earlier tests do not skew the result; two saves must add exactly one (before + 1).
            int before = images.exists() ? images.list().length : 0;
            // Each round waits for a started-for-result intent on the web screen;
            // getNextStartedActivityForResult consumes it, so the second round needs a second
            // start.
            for (int i = 0; i < 2; i++) {
                bridge.saveBitmap(ServerUrls.getBaseUrl() + "files/a.png");
                // saved: the screen goes on to WeChat
                assertTrue(UserSteps.waitFor(() -> shadowOf(web).getNextStartedActivityForResult() != null));
            }
            assertEquals(before + 1, images.list().length);
        } finally {
            // Stops the server even when an assertion fails, so it does not keep running into
            // later tests.
            server.stop();
        }
    }

    @Test
    public void clearCacheClearsTheVideoCache() throws Exception {
        Cache cache = VideoCacheManager.getInstance().getCache();
        String url = "http://127.0.0.1/v/1.mp4";
        // startFile reserves a cache file for the URL at position 0 with length 3; writing three
        // bytes and committing leaves a cached span for clear cache to remove.
        File part = cache.startFile(url, 0, 3);
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[]{1, 2, 3});
        }
        cache.commitFile(part);

        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting_clear_cache).performClick();
        ShadowLooper.idleMainLooper();
        // Polls up to 300 times, 50 ms apart (about 15 s), idling the looper each time until the
        // cleared toast appears.
        for (int i = 0; i < 300 && !getString(R.string.setting_cache_cleared).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(getString(R.string.setting_cache_cleared), ShadowToast.getTextOfLatestToast());
        // After clearing, the URL must have no cached file and the cache manager must report size
        // 0.
        assertNull(cache.getCachedFile(url));
        assertEquals(0, VideoCacheManager.getInstance().getCacheSize());
    }

    @Test
    public void commentSwitchChangesWhatItsReaderReads() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting_comment).performClick();
        ShadowLooper.idleMainLooper();
        // The check reads the preference through its reader rather than the switch's view, so one
        // click must have flipped the stored value to false.
        assertFalse(AppPreferences.getInstance().isCommentPermissionAllowed());
    }

    @Test
    public void aboutShowsTheVersionName() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.layout_setting_about).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Videopaper 1.0", ShadowToast.getTextOfLatestToast());
    }

    /** Signed in without a phone: 账号与安全 names each row (the video id, the nickname, a phone to connect, close account). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountSecurityNamesItsRows() throws Exception {
        // Signs in user 42 with session S-me before settings opens; the finally runs
        // UserSteps.done() even when an assertion fails.
        UserSteps.signedIn(RuntimeEnvironment.getApplication(), 42, "S-me");
        try {
            SettingsActivity settings = openSettings();
            UserSteps.tap(settings.findViewById(R.id.layout_setting_account_security));
            AccountSecurityActivity security = UserSteps.follow(AccountSecurityActivity.class);
            // Waiting for the connect-phone row gives the screen time to fill its rows before
            // their texts are compared.
            assertTrue(UserSteps.waitFor(() -> security.findViewById(R.id.layout_connect_phone).getVisibility() == View.VISIBLE));
            // equals on lists compares count and order, so the texts seen must be exactly these,
            // top to bottom, with the literal "0" third.
            assertEquals(Arrays.asList(getString(R.string.setting_account_security), "Videopaper号", "0",
                    getString(R.string.personal_setting_info_nickname), getString(R.string.account_security_connect_phone),
                    getString(R.string.account_security_close_account)), UserSteps.seen(security.getWindow().getDecorView(), "account-security"));
        } finally {
            UserSteps.done();
        }
    }

    /**
     * Resolves a string resource through the Robolectric application, so tests can compare against
     * resource text without an activity at hand.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
