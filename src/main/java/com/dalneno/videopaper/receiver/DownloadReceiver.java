/*
 * Reacts to one download-state broadcast action by updating notifications and acting on finished
 * files. State 3 shows a success notification and posts the finished event, then installs the file
 * when file_type is 0 or else may open the publish dialog. State 8 shows a progress notification
 * and state 7 a failure one. showPublishDialog stays quiet while the history screen is visible or
 * while the preview shows the same file. Otherwise it opens the dialog only for a vo_publish_ id
 * whose file exists.
 */
package com.dalneno.videopaper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nordaria.event.EventBus;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.PackageChecker;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.util.DownloadNotifier;
import com.dalneno.videopaper.publish.activity.PublishDialogActivity;
import com.dalneno.videopaper.publish.activity.PublishHistoryActivity;
import com.dalneno.videopaper.publish.activity.PublishPreviewActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE".equals(action)) {
            String identification = intent.getStringExtra("identification");
            String name = intent.getStringExtra("addition");
            // A missing state defaults to 6, which matches no branch below, so only parseTaskKey
            // runs.
            int downloadState = intent.getIntExtra("state", 6);
            // A missing file_type defaults to -1, so a finished download without it takes the
            // publish-dialog path, not the install path.
            int fileType = intent.getIntExtra("file_type", -1);
            int progress = intent.getIntExtra("progress", 0);
            String url = intent.getStringExtra("download_url");
            // notifyId reads the same identification extra as identification.
            String notifyId = intent.getStringExtra("identification");
            // Runs for every state, before any branch is chosen.
            DownloadNotifier.getInstance().parseTaskKey(context, identification);
            if (downloadState == 3) {
                DownloadNotifier.getInstance().showDownloadSuccess(context,
                        context.getString(R.string.download_ad_action_success), notifyId,
                        url, notifyId, fileType);
                EventBus.getInstance().post("event_download_task_finished", (Bundle) null);
                if (0 == fileType) {
                    String filePath = DownloadManager.getInstance(context).getPathById(identification);
                    // The install runs only if the file exists and PackageChecker accepts it as an
                    // APK.
                    if (FileHelper.isFileExist(filePath) && PackageChecker.isApkFile(context, filePath)) {
                        PackageChecker.installApk(context, new File(filePath));
                    }
                } else {
                    showPublishDialog(context, identification);
                }
            } else if (downloadState == 8) {
                DownloadNotifier.getInstance().showProgressNotification(context,
                        context.getString(R.string.download_ad_action_star), notifyId, url, fileType);
            } else if (downloadState == 7) {
                DownloadNotifier.getInstance().showDownloadFailure(context,
                        context.getString(R.string.download_ad_action_fail), notifyId, url, false, fileType);
            }
        }
    }

    public void showPublishDialog(Context context, String fileId) {
        // While the history screen is visible, no dialog is shown for any file.
        if (PublishHistoryActivity.isVisible) {
            return;
        }

        // The preview screen already shows this file, so no dialog is opened on top of it.
        if (PublishPreviewActivity.isVisible && fileId.equals(PublishPreviewActivity.previewId)) {
            return;
        }

        DownloadManager downloadManager = DownloadManager.getInstance(context);
        String filePath = downloadManager.getPathById(fileId);
        // Only ids with the vo_publish_ prefix whose downloaded file exists open the dialog, which
        // receives the file path.
        if (fileId != null && fileId.startsWith("vo_publish_") && FileHelper.isFileExist(filePath)) {
            PublishDialogActivity.start(context, filePath);
        }
    }


}
