package com.dalneno.videopaper.upgrade;

import nordaria.upgrade.EmptyUpgradeCallback;
import nordaria.upgrade.UpgradeInfo;

/**
 * The answer of an update check, as the screens take it: onResult gets every answer, then
 * onNewVersion when there is a newer version and onNoNewVersion when there is none.
 * onError is called by the checker when the check itself fails.
 */
public abstract class UpgradeCallback extends EmptyUpgradeCallback {

    @Override
    public void onUpdate(UpgradeInfo upgradeInfo) {
        super.onUpdate(upgradeInfo);
        onResult(upgradeInfo);
    }

    @Override
    public void onNoUpdate() {
        super.onNoUpdate();
        onResult(null);
    }

    public void onResult(UpgradeInfo upgradeInfo) {
        if (upgradeInfo != null) {
            onNewVersion(upgradeInfo);
        } else {
            onNoNewVersion();
        }
    }

    /** A newer version than the running one is available. */
    public void onNewVersion(UpgradeInfo upgrade) {
    }

    /** The running version is the newest. */
    public void onNoNewVersion() {
    }

    /** The check failed; errormsg says why. */
    public void onError(int errcode, String errormsg) {
    }
}
