/*
 * Stand-in for the 91 launcher framework's download queue (downloadmanage.model.BaseDownloadWorkerSupervisor),
 * which is not served: the tasks go to the app's DownloadManager and are kept in the task store
 * (DownloadDBManager).
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

public class BaseDownloadWorkerSupervisor {

    static DownloadManager manager;

    static boolean answer(Object result) {
        return Boolean.TRUE.equals(result);
    }

    /** Queues the task and stores it; false when the manager did not take it. */
    public static boolean addDownloadTask(Context context, BaseDownloadInfo info) {
        manager = DownloadManager.getInstance(context);
        final boolean[] added = new boolean[1];
        manager.addNormalTask(info, new AbstractDownloadManager.ResultCallback() {
            @Override
            public void getResult(Object result) {
                added[0] = answer(result);
            }
        });
        if (added[0]) {
            DownloadDBManager.saveTask(context, info);
        }
        return added[0];
    }

    /** Pauses the task; false when no task was queued or it is finished. */
    public static boolean pause(String identification) {
        if (manager == null) {
            return false;
        }
        final boolean[] paused = new boolean[1];
        manager.pauseNormalTask(identification, new AbstractDownloadManager.ResultCallback() {
            @Override
            public void getResult(Object result) {
                paused[0] = answer(result);
            }
        });
        return paused[0];
    }

    /** Cancels the task and drops it from the store; false for an unknown task. */
    public static boolean cancel(Context context, String identification) {
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        final boolean[] cancelled = new boolean[1];
        downloadManager.cancelNormalTask(identification, new AbstractDownloadManager.ResultCallback() {
            @Override
            public void getResult(Object result) {
                cancelled[0] = answer(result);
            }
        });
        DownloadDBManager.deleteTask(context, identification);
        return cancelled[0];
    }

    static boolean resume(Context context, String identification) {
        final boolean[] resumed = new boolean[1];
        DownloadManager.getInstance(context).continueNormalTask(identification, new AbstractDownloadManager.ResultCallback() {
            @Override
            public void getResult(Object result) {
                resumed[0] = answer(result);
            }
        });
        return resumed[0];
    }
}
