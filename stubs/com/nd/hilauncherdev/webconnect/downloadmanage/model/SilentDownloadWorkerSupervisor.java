/*
 * Stand-in for the 91 launcher framework's silent (background) download queue
 * (downloadmanage.model.SilentDownloadWorkerSupervisor), which is not served: silent tasks run in
 * the app's DownloadManager; a paused silent task goes on once Wi-Fi is back.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SilentDownloadWorkerSupervisor {

    /** The silent tasks by identification. */
    static final Map<String, BaseDownloadInfo> silentTasks = new ConcurrentHashMap<String, BaseDownloadInfo>();

    /** Cancels the silent task with the same identification, which this download replaces. */
    public static void cancelSimilarTask(BaseDownloadInfo info) {
        BaseDownloadInfo silent = silentTasks.remove(info.getIdentification());
        if (silent != null && BaseDownloadWorkerSupervisor.manager != null) {
            BaseDownloadWorkerSupervisor.manager.cancelNormalTask(silent.getIdentification(), null);
        }
    }

    /** Binds the download queue when the download service starts. */
    public static void processServiceCreate(Context context) {
        BaseDownloadWorkerSupervisor.manager = DownloadManager.getInstance(context);
    }

    /** On Wi-Fi, the paused or failed silent tasks go on. */
    public static void processNetworkChange(Context context) {
        NetworkInfo network = activeNetwork(context);
        if (network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI) {
            resumeSilentTasks(context);
        }
    }

    static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    static void resumeSilentTasks(Context context) {
        for (String identification : silentTasks.keySet()) {
            BaseDownloadWorkerSupervisor.resume(context, identification);
        }
    }
}
