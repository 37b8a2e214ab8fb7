package com.dalneno.videopaper.upgrade;

import android.content.Context;

import nordaria.common.NetworkUtils;
import nordaria.upgrade.UpgradeInfo;
import nordaria.upgrade.UpgradeManager;

/**
 * The app's update check, over the shared UpgradeManager.
 */
public class UpgradeChecker {
    private static UpgradeChecker instance;

    public static synchronized UpgradeChecker getInstance() {
        if (instance == null) {
            instance = new UpgradeChecker();
        }
        return instance;
    }

    /**
     * Asks the server for a newer version; without a network the callback gets onError at once.
     */
    public void checkUpgrade(Context context, UpgradeCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onError(-1, "网络不可用");
            }
            return;
        }
        UpgradeManager.getInstance().checkUpgrade(context, callback);
    }

    /** The last update answer saved on this device, or null. */
    public UpgradeInfo getUpgradeInfo(Context context) {
        return UpgradeManager.getInstance().loadSavedUpgrade(context);
    }
}
