package com.baidu.passwordlock.notification;

import android.content.Context;

/**
 * A notice shown on the lock screen: what it says and what happens when the user opens or
 * dismisses it.
 */
public class LNotification {

    public interface Callback {
        void open(Context context, LNotification notification);

        void close(Context context, LNotification notification);
    }

    public String id;
    public String title;
    public String text;
    public String iconUrl;
    /** The user may swipe it away. */
    public boolean removable;
    public Callback callback;

    public void open(Context context) {
        if (callback != null) {
            callback.open(context, this);
        }
    }

    public void close(Context context) {
        if (callback != null) {
            callback.close(context, this);
        }
    }
}
