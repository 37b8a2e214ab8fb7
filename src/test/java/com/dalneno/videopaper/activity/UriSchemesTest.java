/*
 * Tests that VIEW intents handled by UriDispatchActivity forward to the screen they name.
 * dispatchLink first checks through the package manager that the scheme resolves to exactly one
 * activity, then delegates to dispatch. dispatch builds the dispatcher and returns the first
 * intent it queued. With the looper paused, tests that go on to build MainActivity idle the main
 * looper so its posted work runs. Tests that change the PlayManager or VideopaperPrefs singletons
 * restore them in a finally block.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.base.VideopaperPrefs;

import nordaria.app.AppGlobals;
import nordaria.playlist.PlayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Links and push taps arrive at UriDispatchActivity (the app's, the push and the 20170512 schemes
 * as well as videopaper:) and reach the screen they name.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UriSchemesTest {

    /**
     * Runs before each test, so any code that reads AppGlobals sees the current test's
     * application.
     */
    @Before
    public void freshProcess() {
        // The app's globals are static and outlive one test's application within the JVM.
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * A link from outside (a browser, another app) reaches UriDispatchActivity by its scheme, and
     * no other screen claims it (a device would ask the user to choose).
     */
    private static Intent dispatchLink(String uri) {
        // The intent has no component and flags are 0, so the match comes only from the intent
        // filters declared in the manifest for the URI's scheme.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
        assertEquals(1, targets.size());
        assertEquals(UriDispatchActivity.class.getName(), targets.get(0).activityInfo.name);
        return dispatch(uri);
    }

    /**
     * Skips the resolution check; push forms and internal acts are dispatched through this
     * directly.
     */
    private static Intent dispatch(String uri) {
        UriDispatchActivity screen = Robolectric.buildActivity(UriDispatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        // The dispatcher must finish itself after forwarding; the returned intent is null if
        // nothing was started.
        assertTrue(screen.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appSchemeMainPageOpensTheNamedTab() {
        String[] tabs = {MainActivity.MAIN_FRAGMENT_TAG, MainActivity.WALLPAPER_FRAGMENT_TAG, MainActivity.DIY_FRAGMENT_TAG};
        // Index i in the link must select tabs[i]; for example, index 2 expects only
        // DIY_FRAGMENT_TAG to be visible.
        for (int index = 0; index < 3; index++) {
            Intent main = dispatchLink("videopaperapp://{\"act\":\"intent.videopaper.main\",\"index\":" + index + "}");
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            // With a paused looper, posted fragment transactions run only when the looper is
            // idled, here for up to one second of main-looper time.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the asked tab alone shows (the first tab, added just before, is hidden), and each tab is built once
            List<String> added = new ArrayList<>();
            List<String> shown = new ArrayList<>();
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                // Fragments whose tag is not one of the three tab tags are ignored by both lists.
                if (Arrays.asList(tabs).contains(tab.getTag())) {
                    added.add(tab.getTag());
                    if (tab.isVisible()) {
                        shown.add(tab.getTag());
                    }
                }
            }
            assertEquals(Collections.singletonList(tabs[index]), shown);
            // The set has the same size as the list only if no tab tag was added twice.
            assertEquals(new HashSet<>(added).size(), added.size());
        }
    }

    @Test
    public void pushTapOpensItsScreen() {
        // The form VideoDetailVerticalActivity and the push server send.
        Intent main = dispatch("videopaperpush20170512://{'act':'intent.my.subscribActivity','resId':'','type':1}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next;
        // Drains queued starts until MySubscribeActivity appears or the queue is empty (null), so
        // other screens started first are tolerated.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !MySubscribeActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("my subscriptions not opened", next);
    }

    @Test
    public void pushTapWithALongPushIdOpensItsScreen() {
        // a push id past the int range only names the push for statistics; the tap still opens its screen
        Intent main = dispatch("videopaperpush20170512://{'act':'intent.my.subscribActivity','resId':'','type':1,'pushId':'3000000001'}");
        assertNotNull("the push tap opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void scheme20170512OpensSettings() {
        Intent settings = dispatchLink("videopaper20170512://{\"act\":\"action.setting.activity\"}");
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void applyLinkSetsThePlayStrategyToTheVideo() throws Exception {
        // Writing 64 zero bytes gives the file a non-zero length in the app's files directory.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "link.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The path is URL-encoded as UTF-8 (each "/" becomes %2F), so the assertion below passes
        // only if the dispatcher decodes it back to the raw path.
        dispatchLink("videopaper://{\"act\":\"action.apply\",\"uri\":\"" + URLEncoder.encode(video.getPath(), "utf-8") + "\"}");
        assertEquals(video.getPath(), PlayManager.getInstance().getCurrentVideo().videoUrl);
        // The current video's identifier is expected to be the act name itself.
        assertEquals("action.apply", PlayManager.getInstance().getCurrentVideo().identifier);
    }

    @Test
    public void appendCurrentLinkOpensTheLastVideoBeforeAnyPlayStrategy() {
        // Saves the current video and clears it, so no play strategy exists and the id must come
        // from the prefs value "42".
        WallpaperItem before = PlayManager.getInstance().getCurrentVideo();
        PlayManager.getInstance().setCurrentVideo(null);
        VideopaperPrefs.getInstance().setLatestMediaVideoId("42");
        try {
            Intent list = dispatch("videopaper://{\"act\":\"intent.video.list.append.current\"}");
            // The string "42" must arrive as the long 42 in a one-element VIDEO_IDS array.
            assertArrayEquals(new long[]{42L}, list.getLongArrayExtra("VIDEO_IDS"));
        } finally {
            // Both singletons outlive the test, so they are reset even when an assertion fails.
            VideopaperPrefs.getInstance().setLatestMediaVideoId(null);
            PlayManager.getInstance().setCurrentVideo(before);
        }
    }
}
