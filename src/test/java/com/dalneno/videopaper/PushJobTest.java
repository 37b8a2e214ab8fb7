/*
 * Builds a pass-through push message whose payload is the push action scheme followed by a JSON
 * title and content, hands it straight to the push intent service, and checks the notification
 * that results. The notification is looked up by the id R.string.download_push_action_success. Its
 * title must be the JSON title, and its content intent must open UriDispatchActivity with the
 * whole action string as its data.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalneno.push.FLIntentService;
import com.dalneno.videopaper.activity.UriDispatchActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Push: the program registers for push when it starts, so a pass-through message that arrives
 * is shown as a notification that opens its action.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void messageReceivedAfterStartIsShownAsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is the resource scheme, then "://", then JSON; the title "New papers" is
        // what the notification title is later checked against.
        String action = app.getString(R.string.action_scheme_push) + "://{\"title\":\"New papers\",\"content\":\"Ten new\"}";
        GTTransmitMessage message = new GTTransmitMessage();
        message.setTaskId("t1");
        message.setMessageId("m1");
        message.setPayload(action.getBytes(StandardCharsets.UTF_8));

        // The service is created but never started by an intent; onReceiveMessageData is called
        // directly, with the service itself as the context.
        FLIntentService service = Robolectric.buildService(FLIntentService.class).create().get();
        service.onReceiveMessageData(service, message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(R.string.download_push_action_success);
        assertNotNull("no notification", shown);
        assertEquals("New papers", shadowOf(shown).getContentTitle().toString());
        // getSavedIntent returns the intent the PendingIntent was made from, so the target
        // activity and data are checked without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(UriDispatchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(action, opens.getDataString());
    }
}
