/*
 * Stand-in for the 91 launcher framework's download worker (downloadmanage.model.BaseDownloadWorker),
 * which is not served: the cancel log broadcast the plugin download service sends.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.content.Intent;

public class BaseDownloadWorker {

    public static final String ACTION_CANCEL_DOWNLOAD_LOG = "com.nd.hilauncherdev.webconnect.downloadmanage.CANCEL_DOWNLOAD_LOG";

    /** Broadcasts that the user cancelled the download of url (task identification). */
    public static void sendCancleDownloadLogBroadcast(Context context, String identification, String url) {
        Intent intent = new Intent(ACTION_CANCEL_DOWNLOAD_LOG);
        intent.putExtra("identification", identification);
        intent.putExtra("url", url);
        context.sendBroadcast(intent);
    }
}
