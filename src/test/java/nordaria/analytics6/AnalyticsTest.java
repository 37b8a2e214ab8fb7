package nordaria.analytics6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import nordaria.core3.DataStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsTest {

    @Test
    public void aTrackedEventIsKeptUntilTheCollectorTakesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsSettings settings = new AnalyticsSettings();
        settings.setAppKey("test-key");
        Analytics.init(context, settings);
        Analytics.trackEvent(context, 24001, "play");

        // The event is stored on the engine's own thread; the collector's host does not answer
        // here, so the row stays.
        JSONArray rows = new JSONArray();
        for (int i = 0; i < 100 && rows.length() == 0; i++) {
            Thread.sleep(100);
            rows = DataStore.load(DataStore.TABLE_EVENT, 10);
        }
        assertTrue(rows.length() > 0);
        JSONObject row = rows.getJSONObject(0);
        assertEquals(24001, row.getLong("id"));
        assertEquals("play", row.getString("label"));
        assertEquals(0, row.getLong("module"));
    }
}
