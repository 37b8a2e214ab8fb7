/*
 * Wraps a view's existing click listener by reaching into View's hidden listener storage with
 * reflection: the current OnClickListener is read from ListenerInfo.mOnClickListener, given to a
 * ClickListenerHolder, and the holder is written back in its place. attach must come first, since
 * postTrack does nothing without an activity; detach clears it. The swap is posted to the decor
 * view, so it runs later on the UI thread.
 */
package nordaria.click;

import android.app.Activity;
import android.view.View;

import nordaria.listener.ClickListenerHolder;
import nordaria.listener.ThrottledClickListener;
import nordaria.log.ErrorLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseClickViewTracker implements ClickTracker {
    Activity activity;

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void trackViewDefault(View child, long defaultDuration) {
        this.postTrack(child, defaultDuration, (ClickListenerHolder) null);
    }

    public void postTrack(final View child, final long duration, final ClickListenerHolder handler) {
        if (this.activity != null) {
            this.activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    BaseClickViewTracker.this.applyClickDelay(child, duration, handler);
                }
            });
        }

    }

    void applyClickDelay(View view, long duration, ClickListenerHolder handler) {
        // A caller-supplied holder wins; otherwise a new ThrottledClickListener is built from
        // duration.
        ClickListenerHolder mListener = handler != null ? handler : new ThrottledClickListener(duration);

        try {
            Class listenerClazz = Class.forName("android.view.View");
            Method liMeth = listenerClazz.getDeclaredMethod("getListenerInfo");
            if (!liMeth.isAccessible()) {
                liMeth.setAccessible(true);
            }

            Object e = liMeth.invoke(view);
            Class infoClazz = Class.forName("android.view.View$ListenerInfo");
            Field f = infoClazz.getDeclaredField("mOnClickListener");
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }

            View.OnClickListener inner = (View.OnClickListener) f.get(e);
            // A null listener is passed on as null, and a holder of a different type is kept
            // whole, so holders of different types nest.
            if (inner instanceof ClickListenerHolder) {
                ClickListenerHolder old = (ClickListenerHolder) inner;
                // unwrap a holder of the same type so wrappers do not stack
                if (mListener.getType() == old.getType()) {
                    inner = old.getListener();
                }
            }

            mListener.setListener(inner);
            f.set(e, mListener);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public void detach() {
        this.activity = null;
    }
}
