/*
 * Shows the result of an upgrade check on the settings screen. A new version opens an UpgradePopup
 * for it, no new version shows a not-found toast, and an error shows its message as a toast. Each
 * override calls the superclass first, so its default handling runs before the screen reacts.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.upgrade.UpgradeCallback;
import nordaria.upgrade.UpgradeInfo;
import com.dalneno.videopaper.widget.UpgradePopup;

class SettingsUpdateCallback extends UpgradeCallback {

    final SettingsActivity activity;

    SettingsUpdateCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewVersion(UpgradeInfo upgrade) {
        super.onNewVersion(upgrade);
        new UpgradePopup(activity, upgrade).show();
    }

    @Override
    public void onNoNewVersion() {
        super.onNoNewVersion();
        ToastUtils.show(activity, activity.getString(R.string.soft_update_not_found_new_version));
    }

    @Override
    public void onError(int errcode, String errormsg) {
        super.onError(errcode, errormsg);
        ToastUtils.show(activity, errormsg);
    }

}
