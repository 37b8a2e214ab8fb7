package com.baidu.passwordlock.notification;

import android.content.Context;

import java.util.LinkedList;

/**
 * The lock screen's notices, one at a time: a notice added while another is up waits its turn;
 * opening or dismissing the current one brings up the next.
 */
public class NotificationController {

    private static NotificationController instance;

    private final Context context;
    private final LinkedList<LNotification> waiting = new LinkedList<LNotification>();
    private LNotification current;

    private NotificationController(Context context) {
        this.context = context;
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A notice is up. */
    public synchronized boolean isBusy() {
        return current != null;
    }

    public synchronized void add(LNotification notification) {
        if (current == null) {
            current = notification;
        } else {
            waiting.add(notification);
        }
    }

    public synchronized LNotification getCurrent() {
        return current;
    }

    /** The user opened the current notice. */
    public void openCurrent() {
        LNotification shown = next();
        if (shown != null) {
            shown.open(context);
        }
    }

    /** The user dismissed the current notice. */
    public void closeCurrent() {
        LNotification shown = next();
        if (shown != null) {
            shown.close(context);
        }
    }

    private synchronized LNotification next() {
        LNotification shown = current;
        current = waiting.poll();
        return shown;
    }
}
