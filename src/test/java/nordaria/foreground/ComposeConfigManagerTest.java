package nordaria.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nordaria.app.AppGlobals;
import nordaria.constants.ElementTypes;

/**
 * The floating paper's composition survives being stored: a background applied to the
 * composition is read back, with its source and properties, after the stored JSON is loaded again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComposeConfigManagerTest {

    @Test
    public void appliedBackgroundIsReadBackFromStore() {
        AppGlobals.setContext(RuntimeEnvironment.getApplication());
        PaperConfig background = new PaperConfig();
        background.setId(7);
        background.setType(ElementTypes.Video);
        background.setSrcPath("/sdcard/papers/sea.mp4", true);
        background.setAlphaPercent(0.4f);
        background.setLoopInterval(3);

        ComposeConfigManager manager = ComposeConfigManager.getInstance();
        manager.applyConfig(background, null, ComposeConfigManager.INVALID_PAPER_ID);
        manager.loadConfig();

        PaperConfig stored = manager.getBackgroundConfig2();
        assertNotNull(stored);
        assertEquals(7, stored.getId());
        assertEquals(ElementTypes.Video, stored.getType());
        assertEquals("/sdcard/papers/sea.mp4", stored.getSrcPath());
        assertEquals(0.4f, stored.getAlphaPercent(), 0.0001f);
        assertEquals(3, stored.getLoopInterval());
        assertEquals(background.getSrcTime(), stored.getSrcTime());
    }
}
