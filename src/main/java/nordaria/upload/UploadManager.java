/*
 * Gives the app one entry point for submitting uploads and listing them by is_open value. Live
 * tasks come from UploadQueue's in-memory lists; finished and failed ones come from UploadDao's
 * table.
 */
package nordaria.upload;

import android.content.Context;

import com.dalneno.videopaper.base.AppPreferences;

import nordaria.common.HashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadManager {
    private Context context;

    private UploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private static UploadManager instance;

    /**
     * Lazily creates the single instance. Only the first caller's context is used, reduced to its
     * application context.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    /**
     * Removes the upload-log preference entry for the hash of the video file, then hands the task
     * to UploadQueue. The queue ignores the task if one with the same identifier is already
     * queued.
     */
    public void enqueue(UploadTask task) {
        String hashKey = HashUtils.computeHash(new File(task.videoPath));
        AppPreferences.getInstance().removeUploadLogEntry(hashKey);
        UploadQueue.startTask(context, task);
    }

    public boolean hasPendingTasks() {
        return !UploadQueue.getActiveTasks().isEmpty() || !UploadQueue.getPendingTasks().isEmpty();
    }

    /**
     * Filters a snapshot copy of the pending list, so the result stays stable while uploads change
     * the queue.
     */
    public List<UploadTask> getPendingTasks(int isOpen) {
        List<UploadTask> uploadTasks = new ArrayList<>();
        List<UploadTask> tasks = UploadQueue.getPendingTasks();
        for (UploadTask task : tasks) {
            if (task.isOpen == isOpen) {
                uploadTasks.add(task);
            }
        }
        return uploadTasks;
    }

    public List<UploadTask> getActiveTasks(int isOpen) {
        List<UploadTask> uploadTasks = new ArrayList<>();
        List<UploadTask> tasks = UploadQueue.getActiveTasks();
        for (UploadTask task : tasks) {
            if (task.isOpen == isOpen) {
                uploadTasks.add(task);
            }
        }

        return uploadTasks;
    }

    public List<UploadTask> getFailedRecords(int isOpen) {
        return UploadDao.queryRecords(context, isOpen, true);
    }

    public List<UploadTask> getCompletedRecords(int isOpen) {
        return UploadDao.queryRecords(context, isOpen, false);
    }

    /**
     * Delay in milliseconds before UploadNotifier shows the success notification.
     */
    public static final int DELAY_SERVER_COMPLETED = 2000;// 2秒后


}
