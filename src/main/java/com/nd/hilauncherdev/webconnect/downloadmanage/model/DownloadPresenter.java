/*
 * Lets a screen queue tasks and follow their progress. register installs a broadcast receiver for
 * the queue's state action and drops broadcasts whose identification the filter rejects. Each
 * remaining state code is turned into one DownloadListener call. unregister takes the receiver off
 * the given context.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import nordaria.download.DownloadListener;

/**
 * Connects a screen to the download queue: it adds the screen's tasks and hands the queue's
 * state broadcasts of the tasks its filter accepts to the screen's {@link DownloadListener}.
 */
public class DownloadPresenter {

    /** Says which tasks (by identification) the screen shows. */
    public interface IdentifyFilter {
        boolean filter(String identification);
    }

    private final DownloadListener listener;
    private BroadcastReceiver receiver;

    public DownloadPresenter(DownloadListener listener) {
        this.listener = listener;
    }

    public void register(Context context, final IdentifyFilter filter) {
        // Unregistering first means a second register call replaces the receiver instead of
        // leaving two.
        unregister(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String id = intent.getStringExtra(AbstractDownloadManager.EXTRA_IDENTIFICATION);
                // A null filter accepts every task; broadcasts without an identification are
                // ignored.
                if (id == null || (filter != null && !filter.filter(id))) {
                    return;
                }
                // A missing state extra reads as STATE_NONE, which dispatch ignores.
                dispatch(id, intent.getIntExtra(AbstractDownloadManager.EXTRA_STATE, BaseDownloadInfo.STATE_NONE),
                        intent.getIntExtra(AbstractDownloadManager.EXTRA_PROGRESS, 0),
                        intent.getStringExtra(AbstractDownloadManager.EXTRA_PATH));
            }
        };
        // No handler is given, so onReceive, and with it every listener call, runs on the main
        // thread.
        context.registerReceiver(receiver, new IntentFilter(AbstractDownloadManager.ACTION_DOWNLOAD_STATE));
    }

    public void unregister(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // registered on another context: nothing left to remove
            }
            // Cleared even when unregistering failed, so a later call does nothing.
            receiver = null;
        }
    }

    public void addTask(Context context, BaseDownloadInfo info) {
        // No result is reported: a task that is already waiting or running is silently kept as it
        // is.
        DownloadManager.getInstance(context).addNormalTask(info, null);
    }

    /** The screen's task has finished; a detail's presenter shows and records it. */
    public void onDownloadFinished() {
    }

    private void dispatch(String id, int state, int progress, String path) {
        if (listener == null) {
            return;
        }
        switch (state) {
            case BaseDownloadInfo.STATE_WAITING:
                listener.onDownloadWaiting(id, path);
                break;
            case BaseDownloadInfo.STATE_START:
                listener.onDownloadStart(id, path);
                break;
            case BaseDownloadInfo.STATE_DOWNLOADING:
                listener.onDownloadProgress(progress, id, path);
                break;
            case BaseDownloadInfo.STATE_PAUSE:
                listener.onDownloadPause(id, path);
                break;
            case BaseDownloadInfo.STATE_CANCEL:
                listener.onDownloadCancel(id, path);
                break;
            case BaseDownloadInfo.STATE_FAILED:
                listener.onDownloadFailed(id, path);
                break;
            // After the listener is told, the onDownloadFinished hook runs; it does nothing here,
            // and a subclass may override it.
            case BaseDownloadInfo.STATE_FINISHED:
                listener.onDownloadFinished(id, path);
                onDownloadFinished();
                break;
            // STATE_NONE and any other unlisted code produce no call.
            default:
                break;
        }
    }
}
