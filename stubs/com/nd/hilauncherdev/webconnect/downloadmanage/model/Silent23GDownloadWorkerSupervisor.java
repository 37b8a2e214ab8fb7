/*
 * Stand-in for the 91 launcher framework's silent download queue that may use mobile data
 * (downloadmanage.model.Silent23GDownloadWorkerSupervisor), which is not served: the tasks run in
 * the app's DownloadManager; a paused one goes on once any network is back.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.net.NetworkInfo;

public class Silent23GDownloadWorkerSupervisor extends SilentDownloadWorkerSupervisor {

    /** Queues the task, marked silent or not; false when the queue did not take it. */
    public static boolean addDownloadTask(Context context, BaseDownloadInfo info, boolean isSilent) {
        info.setIsSilent(isSilent);
        boolean added = BaseDownloadWorkerSupervisor.addDownloadTask(context, info);
        if (added && isSilent) {
            silentTasks.put(info.getIdentification(), info);
        }
        return added;
    }

    public static boolean pause(String identification, boolean isSilent) {
        return BaseDownloadWorkerSupervisor.pause(identification);
    }

    public static boolean continute(Context context, String identification) {
        return BaseDownloadWorkerSupervisor.resume(context, identification);
    }

    public static boolean cancel(Context context, String identification) {
        silentTasks.remove(identification);
        return BaseDownloadWorkerSupervisor.cancel(context, identification);
    }

    /** On any network, the paused or failed silent tasks go on. */
    public static void processNetworkChange(Context context) {
        NetworkInfo network = activeNetwork(context);
        if (network != null && network.isConnected()) {
            resumeSilentTasks(context);
        }
    }
}
