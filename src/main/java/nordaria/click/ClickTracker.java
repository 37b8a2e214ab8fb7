/*
 * Contract for click trackers tied to one activity: attach, register classes, track views or the
 * activity, then detach.
 */
package nordaria.click;

import android.app.Activity;
import android.view.View;

public interface ClickTracker {
    void attach(Activity activity);

    void addClass(Class clazz);

    void trackActivity(long defaultDelay);

    void trackView(View view, long defaultDelay);

    void detach();
}
