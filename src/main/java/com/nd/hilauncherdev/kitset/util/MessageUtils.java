/*
 * Shows the text of a string resource id in a toast of long duration.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void makeLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
