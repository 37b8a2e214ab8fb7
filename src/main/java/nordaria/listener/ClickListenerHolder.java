/*
 * A click listener that wraps another listener, exposed through setListener and getListener, and
 * carries an integer type tag.
 */
package nordaria.listener;

import android.view.View;

public interface ClickListenerHolder extends View.OnClickListener {
    void setListener(View.OnClickListener listener);
    View.OnClickListener getListener();
    public int getType();
}
