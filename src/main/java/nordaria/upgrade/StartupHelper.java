package nordaria.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import nordaria.stats.StatsTracker;

/**
 * Start-up upkeep of the upgrade machinery: the periodic upgrade check, and the clean-up after the
 * app itself was upgraded.
 */
public class StartupHelper {

    /** SoftUpdateService reschedules itself every 3/4 day; a start older than that is due. */
    private static final long CHECK_INTERVAL = 18 * 60 * 60 * 1000L;
    private static final String TAG_UPGRADE_SYNC = "tag_upgrade_sync";
    private static final String CHECK_SERVICE = "com.dalneno.videopaper.upgrade.SoftUpdateService";

    private static final String PREFS_NAME = "upgrade_state";
    private static final String KEY_VERSION_CODE = "version_code";

    /** Starts the upgrade check service unless it ran within the interval. */
    public static void syncIfDue(Context context) {
        if (context == null || StatsTracker.isWithinInterval(CHECK_INTERVAL, TAG_UPGRADE_SYNC)) {
            return;
        }
        StatsTracker.mark(TAG_UPGRADE_SYNC);
        context.startService(new Intent().setClassName(context, CHECK_SERVICE));
    }

    /**
     * When the installed version differs from the one seen last time, the upgrade offer saved for
     * the old version is dropped and the new version is remembered.
     */
    public static void migrateIfNeeded(Context context) {
        int current = getVersionCode(context);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int last = prefs.getInt(KEY_VERSION_CODE, -1);
        if (last != current) {
            UpgradeManager.getInstance().clearSavedUpgrade(context);
            prefs.edit().putInt(KEY_VERSION_CODE, current).apply();
        }
    }

    static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
