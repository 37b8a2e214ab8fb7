/*
 * Returns the activity AppGlobals records as foreground, or, when that is null, the activity
 * AppGlobals otherwise holds.
 */
package nordaria.lifecycle;

import android.app.Activity;

import nordaria.app.AppGlobals;

/**
 * Description: 当前在前台的界面
 */
public class ActivityStack {

    public static Activity getCurrentActivity() {
        Activity foreground = AppGlobals.getForegroundActivity();
        return foreground != null ? foreground : AppGlobals.getActivity();
    }
}
