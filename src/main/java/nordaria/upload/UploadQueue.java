/*
 * Holds the in-memory upload queue as two static lists, active and pending, shared by every caller
 * and guarded by the class lock through synchronized static methods. UploadThread.start moves a
 * task into active only when active is empty; otherwise it parks the task in pending. When an
 * upload ends, the finished task is removed by identifier, and pollPending hands the oldest
 * waiting task to a new thread.
 */
package nordaria.upload;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadQueue {
    private static final List<UploadTask> activeTasks = new ArrayList<>();
    private static final List<UploadTask> pendingTasks = new ArrayList<>();

    /**
     * 添加上传中的任务
     */
    public static synchronized boolean addActive(UploadTask task) {
        // contains compares by reference because UploadTask does not override equals. A different
        // object with the same identifier is kept out only by the containsTask checks.
        if (task != null && !activeTasks.contains(task)) {
            activeTasks.add(task);
            return true;
        }
        return false;
    }

    /**
     * 添加上传等待的任务
     */
    public static synchronized boolean addPending(UploadTask task) {
        if (task != null && !pendingTasks.contains(task)) {
            pendingTasks.add(task);
            return true;
        }
        return false;
    }

    /**
     * Takes the first waiting task in insertion order, or null when none waits.
     */
    public static synchronized UploadTask pollPending() {
        UploadTask task = null;
        if (!pendingTasks.isEmpty()) {
            task = pendingTasks.remove(0);
        }
        return task;
    }

    public static synchronized boolean startTask(Context context, UploadTask task) {
        if (!UploadQueue.containsTask(task.identifier)) {
            task.startUpload(context);
            return true;
        }
        return false;
    }

    public static synchronized boolean isIdle() {
        return activeTasks.size() < 1;
    }

    public static synchronized void removeTask(String identifier) {
        UploadTask remove = findTask(identifier);
        if (remove != null) {
            activeTasks.remove(remove);
            pendingTasks.remove(remove);
        }
    }

    /**
     * Searches active before pending and matches on identifier. A null or empty identifier finds
     * nothing.
     */
    public static synchronized UploadTask findTask(String identifier) {
        if (!StringUtil.isEmpty(identifier)) {
            for (UploadTask task : activeTasks) {
                if (identifier.equals(task.identifier)) {
                    return task;
                }
            }
            for (UploadTask task : pendingTasks) {
                if (identifier.equals(task.identifier)) {
                    return task;
                }
            }
        }
        return null;
    }

    public static synchronized boolean containsTask(String identifier) {
        return findTask(identifier) != null;
    }

    /**
     * Returns a copy so callers can iterate while uploads change the lists.
     */
    public static synchronized List<UploadTask> getActiveTasks() {
        return new ArrayList<>(activeTasks);
    }

    public static synchronized List<UploadTask> getPendingTasks() {
        return new ArrayList<>(pendingTasks);
    }

}
