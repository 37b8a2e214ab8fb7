package com.dalneno.videopaper.upgrade;

import android.content.Context;
import android.widget.Toast;

import com.dalneno.videopaper.R;

import nordaria.upgrade.UpgradeInfo;
import nordaria.upgrade.UpgradeManager;

/**
 * Downloads the apk of a newer version offered by the update check.
 */
public class UpdateDownloader {

    /**
     * Queues the download of the apk at softUrl; unless silent, a toast says whether it started.
     * Returns the download's task id, or null when there is nothing to download.
     */
    public static String download(Context context, int versionCode, String softUrl, boolean silent) {
        UpgradeInfo upgrade = new UpgradeInfo();
        upgrade.versionCode = versionCode;
        upgrade.downloadUrl = softUrl;
        String taskId = UpgradeManager.getInstance().downloadApk(context, upgrade);
        if (!silent) {
            Toast.makeText(context, taskId != null ? R.string.soft_update_download_started
                    : R.string.soft_update_download_failed, Toast.LENGTH_SHORT).show();
        }
        return taskId;
    }
}
