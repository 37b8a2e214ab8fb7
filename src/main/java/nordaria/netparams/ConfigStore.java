package nordaria.netparams;

import android.content.Context;

/**
 * Keeps the lock screen's network configuration (the whole JSON the server last sent).
 */
public class ConfigStore {

    private static final String PREFS_NAME = "lock_net_config";
    private static final String KEY_CONFIG = "config";

    public static void saveConfig(Context context, String json) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, json).apply();
    }

    /** The saved JSON, or "" when none was saved. */
    public static String getConfig(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, "");
    }
}
