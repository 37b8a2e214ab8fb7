package nordaria.upgrade;

import android.util.Log;

/**
 * Callback of UpgradeManager.checkUpgrade; callers override what they need, the defaults only log.
 */
public class EmptyUpgradeCallback {

    private static final String TAG = "UpgradeCallback";

    /** A newer version than the installed one is offered. */
    public void onUpdate(UpgradeInfo upgradeInfo) {
        Log.i(TAG, "upgrade offered: " + upgradeInfo.versionName);
    }

    /** The installed version is the newest one known. */
    public void onNoUpdate() {
        Log.i(TAG, "no upgrade offered");
    }
}
