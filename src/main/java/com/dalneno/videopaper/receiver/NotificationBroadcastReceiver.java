/*
 * Handles clicks on download notifications. The file_path extra is resolved under the ad source
 * directory and dropped if it points outside it. An existing file has its notification cancelled
 * and is installed. Otherwise a download task for it is queued in the background. The type extra
 * doubles as the notification id, and cancel broadcasts are only logged.
 */
package com.dalneno.videopaper.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.PackageChecker;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

import java.io.File;
import java.io.IOException;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    /**
     * Extra keys read in onReceive, and senders must use these names.
     */
    public static final String TYPE = "type";
    public static final String FILE_PATH = "file_path";
    public static final String IDENTIFI = "identifi";
    public static final String TITLE = "title";
    public static final String URL = "url";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int notificationType = intent.getIntExtra(TYPE, -1);
        String filePath = intent.getStringExtra(FILE_PATH);
        String identifi = intent.getStringExtra(IDENTIFI);
        String title = intent.getStringExtra(TITLE);
        String url = intent.getStringExtra(URL);
        if (action.equals("notification_clicked")) {
            // Plain concatenation, so filePath is relative to the base dir, and .. segments in it
            // could reach outside, which the next check rejects.
            String file = AppPaths.Ad_SOURCE_BASE_DIR + filePath;
            if (!isInsideBaseDir(AppPaths.Ad_SOURCE_BASE_DIR, file)) {
                return;
            }
            if (FileHelper.isFileExist(file)) {
                // -1 is the default when no type extra was sent, and then no notification is
                // cancelled.
                if (notificationType != -1) {
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationType);
                }
                PackageChecker.installApk(context, new File(file));
            } else {
                // The task is built from the same base dir and relative filePath that were used to
                // form file above.
                final BaseDownloadInfo info = new BaseDownloadInfo(identifi, 0, url, title,
                        AppPaths.Ad_SOURCE_BASE_DIR, filePath, null);
                BackgroundExecutor.execute(new AddDownloadTaskRunnable(this, info));
            }
        }
        if (action.equals("notification_cancelled")) {
            Log.e("====", "====notification_cancelled");
        }
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The added
     * separator keeps a sibling from passing: base /a/b gives prefix /a/b/, which /a/bc/x does not
     * start with. An IOException counts as outside.
     */
    private static boolean isInsideBaseDir(String baseDir, String file) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(file).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


}
