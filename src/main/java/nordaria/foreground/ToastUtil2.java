/*
 * Shows toasts through the application context from AppGlobals, so callers need no Activity; the
 * helpers differ only in text source, duration and, in showCenteredRes, centred gravity.
 */
package nordaria.foreground;

import android.view.Gravity;
import android.widget.Toast;

import nordaria.app.AppGlobals;

/**
 * Toast utilities
 **/
public class ToastUtil2 {

    public static void showShortRes(int resId) {
        Toast.makeText(AppGlobals.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortText(String msg) {
        Toast.makeText(AppGlobals.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongRes(int resId) {
        Toast.makeText(AppGlobals.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showCenteredRes(int resId) {
        Toast toast = Toast.makeText(AppGlobals.getAppContext(), resId, Toast.LENGTH_SHORT);
        // Offsets of 0 keep the toast exactly at the screen centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
