package nordaria.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatsTrackerTest {

    @Before
    public void setUp() {
        StatsTracker.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void markedTagCountsAsRecentUntilCleared() {
        assertFalse(StatsTracker.isMarked(TimeGateKeys.TEMPLATE_TIP));
        assertFalse(StatsTracker.isWithinInterval(60000L, TimeGateKeys.TEMPLATE_TIP));

        StatsTracker.mark(TimeGateKeys.TEMPLATE_TIP);
        assertTrue(StatsTracker.isMarked(TimeGateKeys.TEMPLATE_TIP));
        assertTrue(StatsTracker.isWithinInterval(60000L, TimeGateKeys.TEMPLATE_TIP));
        assertFalse(StatsTracker.isWithinInterval(0L, TimeGateKeys.TEMPLATE_TIP));

        StatsTracker.clearTag(TimeGateKeys.TEMPLATE_TIP);
        assertFalse(StatsTracker.hasTag(TimeGateKeys.TEMPLATE_TIP));
    }

    @Test
    public void gateOpensOnceAndCountsAreKeptApart() {
        assertTrue(StatsTracker.isGateOpen(TimeGateKeys.MOBILE_NETWORK_TIPS));
        assertFalse(StatsTracker.isGateOpen(TimeGateKeys.MOBILE_NETWORK_TIPS));

        StatsTracker.increment("vivo_permission_tips_count");
        StatsTracker.increment("vivo_permission_tips_count");
        assertEquals(2, StatsTracker.getCount("vivo_permission_tips_count"));
        assertFalse(StatsTracker.isMarked("vivo_permission_tips_count"));
    }
}
