package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;
import android.content.Intent;

/**
 * What a download manager tells the screens: each change of a task's state goes out as a
 * broadcast (ACTION_DOWNLOAD_STATE) that {@link DownloadPresenter}s pick up, and also on the action
 * a download server was set up with.
 */
public abstract class AbstractDownloadManager {

    public static final String ACTION_DOWNLOAD_STATE = "com.nd.hilauncherdev.webconnect.downloadmanage.DOWNLOAD_STATE";
    public static final String EXTRA_IDENTIFICATION = "identification";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_PATH = "path";

    /** Answer of an asynchronous call: the task, a result flag, or null. */
    public interface ResultCallback {
        void getResult(Object result);
    }

    protected final Context context;

    protected AbstractDownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected void notifyState(BaseDownloadInfo info) {
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_IDENTIFICATION, info.getIdentification());
        intent.putExtra(EXTRA_STATE, info.getState());
        intent.putExtra(EXTRA_PROGRESS, info.progress);
        intent.putExtra(EXTRA_PATH, info.getFilePath());
        context.sendBroadcast(intent);
        // A download server set up with its own action (DownloadServerService.sBroadcastAction)
        // tells its listeners on that action too.
        if (DownloadServerService.sBroadcastAction != null) {
            context.sendBroadcast(new Intent(intent).setAction(DownloadServerService.sBroadcastAction));
        }
    }

    protected static void answer(ResultCallback callback, Object result) {
        if (callback != null) {
            callback.getResult(result);
        }
    }
}
