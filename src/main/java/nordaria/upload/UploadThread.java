/*
 * Runs one upload on its own thread and drives the task through its lifecycle. The overridden
 * start records the task in the table, then either starts the thread when no task is active or
 * leaves the task waiting in UploadQueue. run calls UploadApi.uploadVideo with an UploadCallback.
 * Progress callbacks change only the in-memory task. Success and failure persist a final progress
 * of 100 or -1, remove the task from the queue, start the next pending task, notify the user and
 * post an event.
 */
package nordaria.upload;

import android.content.Context;
import android.os.Bundle;

import com.dalneno.adlib.R;
import com.dalneno.corelib.analytics.Analytics;
import com.nd.hilauncherdev.kitset.util.StringUtil;

import nordaria.api.UploadApi;
import nordaria.app.AppGlobals;
import nordaria.event.EventBus;
import nordaria.presenter3.UploadListener;

public class UploadThread extends Thread {

    private UploadTask task;
    private Context appContext;

    public UploadThread(Context context, UploadTask task) {
        this.appContext = context.getApplicationContext();
        this.task = task;
    }

    @Override
    public void run() {
        UploadApi.uploadVideo(task.videoName, task.videoPath, task.videoThumb,
                task.videoDesc, task.topicId, task.isOriginal,
                task.isOpen, task.maxTime, task.thirdPartyId, task.tempId,
                task.musicId, new UploadCallback());
    }

    @Override
    public synchronized void start() {
        // The row is inserted only once per identifier. If the queue already holds the identifier,
        // the thread is never started and nothing new is queued.
        if (task != null) {
            if (!UploadDao.hasRecord(appContext, task.identifier)) {
                UploadDao.insertRecord(appContext, task);
            }

            if (!UploadQueue.containsTask(task.identifier)) {
                // addActive is tried only when no task is active, so a second upload waits in
                // pending until the first one ends.
                if (UploadQueue.isIdle() && UploadQueue.addActive(task)) {
                    super.start();
                } else {
                    UploadQueue.addPending(task);
                }
            }
        }
    }

    /**
     * Used only for final outcomes. It persists the progress, removes the task from the queue and
     * polls the next pending task, so it must run before the notifier checks for remaining work.
     */
    private void updateProgress(int progress) {
        task.progress = progress;
        UploadDao.updateProgress(appContext, task);
        UploadQueue.removeTask(task.identifier);
        startNextTask();
    }

    private boolean isOpen(){
        return task.isOpen == 1;
    }

    private Bundle buildBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("identifier",task.identifier);
        bundle.putInt("isOpen",task.isOpen);
        return bundle;
    }

    /**
     * The polled task is no longer in either list, so its new UploadThread passes the containsTask
     * check and starts at once if no other task is active.
     */
    private void startNextTask() {
        UploadTask nextTask = UploadQueue.pollPending();
        if (nextTask != null) {
            nextTask.startUpload(appContext);
        }
    }

    private class UploadCallback implements UploadListener {

        /**
         * 上传开始
         */
        @Override
        public void onStart() {
            if (task != null) {
                task.progress = 0;
            }
        }

        /**
         * 返回文件ID
         *
         * @param resultId 返回内容
         */
        @Override
        public void onMessage(String resultId) {
            if (task != null && !StringUtil.isEmpty(resultId)) {
                task.fileId = resultId;
                UploadDao.updateFileId(appContext, task);
            }
        }

        /**
         * 上传完成时，返回的数据
         *
         * @param key
         * @param value
         */
        @Override
        public void onPair(String key, String value) {
            if (task != null) {
                updateProgress(100);
                UploadNotifier.notifyUploadDone(isOpen());
                Analytics.logEvent(AppGlobals.getContext(), 32900003,
                        R.string.publish_edit_publish_success);
                Bundle bundle = buildBundle();
                EventBus.init().post("event_upload_success", bundle);
            }
        }

        /**
         * 总进度
         * @param current 当前
         * @param max 总大小
         */
        @Override
        public void onRange(int current, int max) {
            if (task != null) {
                // Progress lags by one unit: with current 3 and max 4 it is (2 / 4.0) * 100 = 50.
                task.progress = (int) (((current-1)/(max*1.0f))*100);
            }
        }

        /**
         * @param current 当前
         * @param max     总大小
         */
        @Override
        public void onFailedRange(int current, int max) {
            if (task != null) {
                // Unlike onRange, this uses current directly: current 3 and max 4 gives 75.
                task.progress = (int) ((current/(max*1.0f))*100);
            }
        }
        /**
         * 上传失败时的错误码
         *
         * @param errorCode 错误码
         */
        @Override
        public void onStep(int errorCode) {
            if (task != null) {
                updateProgress(-1);
                UploadNotifier.onUploadFailed(errorCode, isOpen());
                Bundle bundle = buildBundle();
                bundle.putInt("fail_code", errorCode);
                EventBus.init().post("event_upload_fail", bundle);
            }
        }

        /**
         * 上传失败时的错误
         *
         * @param errorMsg 错误信息
         */
        @Override
        public void onFailedMessage(String errorMsg) {
            if (task != null) {
                updateProgress(-1);
                UploadNotifier.onUploadFailedWithMessage(errorMsg, isOpen());
                Bundle bundle = buildBundle();
                bundle.putString("fail_msg", errorMsg);
                EventBus.init().post("event_upload_fail", bundle);
            }
        }
    }
}
