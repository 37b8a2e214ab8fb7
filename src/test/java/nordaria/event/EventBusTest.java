package nordaria.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    private final List<String> received = new ArrayList<>();
    private final EventListener listener = (action, data) ->
            received.add(action + ":" + (data == null ? null : data.getString("k")));

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(listener);
        EventBus.instance = null;
    }

    @Test
    public void onlyListenersOfTheEventNameReceiveIt() {
        EventBus.getInstance().register("event_a", listener);
        Bundle data = new Bundle();
        data.putString("k", "v");

        EventBus.post("event_a", data);
        EventBus.post("event_b", data);

        assertEquals(1, received.size());
        assertEquals("event_a:v", received.get(0));
    }

    @Test
    public void unregisteredListenerNoLongerReceivesAndForwarderSeesEveryEvent() {
        final List<String> forwarded = new ArrayList<>();
        EventBus.instance = (name, extra, async) -> {
            assertFalse(async);
            forwarded.add(name);
        };
        EventBus.getInstance().register("event_a", listener);
        EventBus.getInstance().unregister(listener);

        EventBus.send("event_a", null);

        assertEquals(0, received.size());
        assertEquals(1, forwarded.size());
        assertEquals("event_a", forwarded.get(0));
    }
}
