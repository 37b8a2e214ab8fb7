package com.dalneno.corelib.widget.dialog;

import android.app.Activity;

import com.dalneno.corelib.R;
import com.dalneno.corelib.widget.CommonDialog;

/**
 * The one-time tip of the series screen: how to swipe through the series.
 */
public class TipsDialog {

    public static CommonDialog show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonDialog dialog = new CommonDialog(activity, activity.getString(R.string.corelib_tips_title),
                activity.getString(R.string.corelib_tips_series), null, activity.getString(R.string.corelib_tips_ok));
        dialog.show();
        return dialog;
    }
}
