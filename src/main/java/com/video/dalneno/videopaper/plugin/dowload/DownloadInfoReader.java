/*
 * Reads download progress and state from the static task map of PluginDownloadServerService in
 * this process, keyed by identification. A null map, an unknown key or any exception gives
 * progress 0 and state 6.
 */
package com.video.dalneno.videopaper.plugin.dowload;

import android.content.Context;
import android.os.RemoteException;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;

import nordaria.log.ErrorLogger;

public class DownloadInfoReader {

    private static DownloadInfoReader instance;

    /**
     * The context is not kept; getInstance returns the first instance for any context.
     */
    private DownloadInfoReader(Context context) {
    }

    public static DownloadInfoReader getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadInfoReader(context);
        }
        return instance;
    }

    /**
     * Declared to throw RemoteException, though the body only does a map lookup. Null means there
     * is no map or no entry for this key.
     */
    public BaseDownloadInfo getDownloadInfo(String identification) throws RemoteException {
        if (PluginDownloadServerService.downloadTasks != null) {
            return PluginDownloadServerService.downloadTasks.get(identification);
        }
        return null;
    }

    public int getProgress(String identification) {
        int progress = 0;
        try {
            BaseDownloadInfo info = getDownloadInfo(identification);
            if (info != null) progress = info.progress;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return progress;
    }

    public int getState(String identification) {
        int state = 6;
        try {
            BaseDownloadInfo info = getDownloadInfo(identification);
            if (info != null) state = info.getState();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return state;
    }
}
