package nordaria.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starting activities without crashing when nothing answers the intent.
 */
public class IntentUtil {

    /** Starts the intent; false when no activity takes it. A non-activity context gets NEW_TASK. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("IntentUtil", "cannot start " + intent, e);
            return false;
        }
    }
}
