/*
 * Sends and receives EventAction objects as ordered app broadcasts. sendEvent puts the event in an
 * Intent extra under its own action name, and registerReceiver filters on that same name at a
 * given priority. Every method logs and swallows its exceptions, so failures, including a null
 * event or an unregistered receiver, never reach the caller.
 */
package nordaria.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import nordaria.log.ErrorLogger;

public class EventBus {

    public static final String EXTRA_EVENTBUS_EVENT = "extra_eventbus_event";

    public static final void sendEvent(Context context, EventAction event) {
        try {
            Intent intent = new Intent(event.getAction());
            intent.putExtra(EXTRA_EVENTBUS_EVENT, event);
            // In an ordered broadcast, receivers run one at a time by descending filter priority,
            // and any of them may call abortBroadcast to stop later ones. The null permission
            // means no permission is required.
            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static final void abortBroadcast(BroadcastReceiver receiver) {
        try {
            receiver.abortBroadcast();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static final void registerReceiver(Context context, BroadcastReceiver receiver, EventAction action, int priority) {
        try {
            IntentFilter filter = new IntentFilter();
            // Only the action name is read, so the passed instance just selects which events this
            // receiver gets.
            filter.addAction(action.getAction());
            filter.setPriority(priority);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public static final void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

}
