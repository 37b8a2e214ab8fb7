package com.dalneno.push;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FLPushManagerTest {

    private static PushCallBack callBack(final String name) {
        return new PushCallBack() {
            @Override public void onNotificationArrived(Context context, String taskId) { }
            @Override public void onNotificationClicked(Context context, String taskId) { }
            @Override public void onTransmitMessage(Context context, String taskId, String content) { }
            @Override public String toString() { return name; }
        };
    }

    @Test
    public void sharedManagerKeepsTheFirstCallbackOnly() {
        FLPushManager manager = FLPushManager.Companion.getInstance();
        assertSame(manager, FLPushManager.Companion.getInstance());
        try {
            new FLPushManager((Object) null).getCallBack();
            fail("a manager that was never initialised has no callback");
        } catch (IllegalStateException expected) {
            // lateinit property not set
        }

        // A manager of its own: the program registers the shared one when it starts.
        FLPushManager fresh = new FLPushManager((Object) null);
        PushCallBack first = callBack("first");
        fresh.init(RuntimeEnvironment.getApplication(), first);
        fresh.init(RuntimeEnvironment.getApplication(), callBack("second"));
        assertSame(first, fresh.getCallBack());
    }
}
