package nordaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.reflect.AppReflect;

import nordaria.popup.PopupHelper;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.presenter3.WallpaperRemovePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Values one screen stores and another reads: each reader sees what its writer stored. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoredSwitchesTest {

    @Test
    public void exitHintShowsOnlyOnce() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the stored switch outlives the test: as a fresh install has it, then as found
        boolean before = SettingsStore.getInstance(activity).shouldShowExitHint();
        SettingsStore.getInstance(activity).setExitHintShown(true);
        try {
            assertNotNull(PopupHelper.showExitHint(activity, activity.findViewById(R.id.main_tab_video_layout), 10, null));
            assertNull(PopupHelper.showExitHint(activity, activity.findViewById(R.id.main_tab_video_layout), 10, null));
        } finally {
            SettingsStore.getInstance(activity).setExitHintShown(before);
        }
    }

    @Test
    public void earnCoinsTabStoresTheSignInTaskTheTaskListReads() {
        // The server config turns the first-seven sign-in off: the normal sign-in task applies.
        AppPreferences.getInstance().getPreferences().edit().putBoolean("toggle_first_seven_sign_in", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_earn_coin_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("10000001", SettingsStore.get(main).getLastTaskId());
    }

    @After
    public void switchBackOn() {
        // The preferences object is kept in a static for the whole JVM: the tests after see the
        // switch as a fresh install has it (on), not as this test left it.
        AppPreferences.getInstance().getPreferences().edit().remove("toggle_first_seven_sign_in").commit();
    }

    @Test
    public void removingTheLockVideoStopsTheLock() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stored switches outlive the test: the lock service's first start (which copies the lock
        // video's setting) as a fresh install has it, then all as found.
        boolean startedBefore = StatsTracker.isMarked(TimeGateKeys.LOCK_SERVICE_FIRST_START);
        String lockIdBefore = SettingsStore.getInstance(activity).getString("lock_id", null);
        StatsTracker.clear(TimeGateKeys.LOCK_SERVICE_FIRST_START);
        try {
            // The lock-screen video is set, then the lock starts.
            SettingsStore.getInstance(activity).setLockId("77");
            AppReflect.startLockService(activity, "");
            assertTrue(SettingsProvider.isLockEnabled(activity));

            // Deleting downloads: first another video, then the lock video.
            WallpaperRemovePresenter remover = new WallpaperRemovePresenter(null);
            remover.stopLockIfSet(RuntimeEnvironment.getApplication(), Arrays.asList("12"));
            assertTrue(SettingsProvider.isLockEnabled(activity));
            remover.stopLockIfSet(RuntimeEnvironment.getApplication(), Arrays.asList("12", "77"));
            assertFalse(SettingsProvider.isLockEnabled(activity));
        } finally {
            SettingsStore.getInstance(activity).setLockId(lockIdBefore);
            if (!startedBefore) {
                StatsTracker.clear(TimeGateKeys.LOCK_SERVICE_FIRST_START);
            }
        }
    }
}
