/*
 * Forwards a click to the wrapped listener only when the subclass's accept allows it, then calls
 * afterClick. With no wrapped listener nothing happens and accept is not called.
 */
package nordaria.listener;

import android.view.View;

public abstract class FilteredClickListener implements ClickListenerHolder {
    private View.OnClickListener listener;

    @Override
    public void setListener(View.OnClickListener l) {
        listener = l;
    }

    @Override
    public View.OnClickListener getListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && accept(v)) {
            listener.onClick(v);
            afterClick(v);
        }
    }

    public abstract boolean accept(View v);

    public void afterClick(View v) {

    }

    /**
     * -1 is the base type; ThrottledClickListener returns 0.
     */
    @Override
    public int getType() {
        return -1;
    }
}
