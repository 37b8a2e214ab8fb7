/*
 * Publishes a video in two checks and a hand-off. On the caller's thread it checks that the file
 * exists. On a worker it checks whether the user is muted, then queues an UploadTask. Every view
 * callback after onUploadPrepare comes back on the main thread.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.videopaper.api.TopicItemApi;
import com.dalneno.videopaper.model.AccessFlags;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.model.TopicItem;
import com.vellano.account.login.AccountManager;

import java.io.File;

import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;
import nordaria.upload.UploadManager;
import nordaria.upload.UploadTask;

/**
 * Publishes a video: checks that the user may publish (not muted), then hands the video to the
 * upload queue, which uploads it in the background.
 */
public class UploadPresenter {
    /** The longest video that may be published, in ms. */
    public static final long MAX_UPLOAD_DURATION_MS = 60 * 1000;

    /**
     * Error types passed to onUploadError: no video file, or the task could not be queued.
     */
    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_QUEUE = 2;

    private final UploadView view;

    public UploadPresenter(UploadView view) {
        this.view = view;
    }

    public long getMaxDuration() {
        return MAX_UPLOAD_DURATION_MS;
    }

    /**
     * @param original 1 when the user made the video
     * @param open     1 when everyone may see it
     */
    public void upload(final String videoName, final String videoPath, final String thumbPath,
                       final String description, final String topicId, final int original, final int open,
                       final long maxDuration) {
        // A null or empty path, a missing path, or a directory all fail here before any work
        // starts.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            view.onUploadError(ERROR_NO_FILE);
            return;
        }
        // Told only once the file check has passed.
        view.onUploadPrepare();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Context context = AppGlobals.getAppContext();
                // If the status query throws, the user counts as not muted and the upload goes
                // ahead.
                boolean banned = false;
                try {
                    LoadResult<TopicItem> status = TopicItemApi.query(8,
                            "" + AccountManager.getInstance().getUserId(context));
                    // Muted only when the first item of query 8 for this user carries
                    // ACCESS_BANNED_WORDS; a null result or an empty list means not muted.
                    banned = status != null && !status.items.isEmpty()
                            && status.items.get(0).hasFlag(AccessFlags.ACCESS_BANNED_WORDS);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // A muted user gets onBanStatus(true) and nothing is queued; onUploadError is not
                // called.
                if (banned) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onBanStatus(true);
                        }
                    });
                    return;
                }
                // True only if enqueue returned without throwing; the upload itself runs later, in
                // the queue.
                boolean queued = false;
                try {
                    UploadTask task = new UploadTask(videoName, videoPath, thumbPath, description, topicId,
                            original, open, maxDuration, 0, 0, 0);
                    UploadManager.getInstance(context).enqueue(task);
                    queued = true;
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // Copied into a final local so the main-thread runnable can read it.
                final boolean ok = queued;
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not muted is reported before either outcome.
                        view.onBanStatus(false);
                        // Success fires onUploadStart and onUploadSuccess one after the other,
                        // since queueing is all this step does.
                        if (ok) {
                            view.onUploadStart();
                            view.onUploadSuccess();
                        } else {
                            view.onUploadError(ERROR_QUEUE);
                        }
                    }
                });
            }
        });
    }
}
