/*
 * Adds a download off the calling thread: run() gets the DownloadManager for the application
 * context and adds info as a normal task, with null as the second argument.
 */
package com.dalneno.videopaper.receiver;

import com.dalneno.corelib.common.AppGlobals;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

class AddDownloadTaskRunnable implements Runnable {

     final NotificationBroadcastReceiver owner;
     final BaseDownloadInfo info;

    AddDownloadTaskRunnable(NotificationBroadcastReceiver owner, BaseDownloadInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        DownloadManager downloadManager = DownloadManager.getInstance(AppGlobals.getAppContext());
        downloadManager.addNormalTask(info, null);
    }
}
