package nordaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.event.EventBus;
import nordaria.event.EventListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaylistHelperTest {

    @Test
    public void switchIsStoredAndWallpaperIsTold() {
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        EventListener listener = (action, data) -> events.add(action);
        EventBus.getInstance().register(PlaylistHelper.EVENT_PLAYLIST_CHANGE, listener);
        try {
            PlaylistHelper.setPlaylistEnabled(true);
            assertTrue(SettingsStore.getInstance(AppGlobals.getContext()).isPlaylistEnabled());

            PlaylistHelper.setAutoSwitch(false);
            assertFalse(SettingsStore.getInstance(AppGlobals.getContext()).isPlaylistEnabled());
            assertEquals(2, events.size());
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }
}
