/*
 * Keeps one process-wide queue of download tasks, keyed by identification, and runs them on a pool
 * of two worker threads. Adding or continuing a task marks it and its sub tasks waiting and hands
 * it to the pool. The worker fetches the main file, then each sub file in order, and sets the
 * final state unless a pause or cancel came first. Pause and cancel only change the state, which a
 * running fetch notices at its next check.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's download queue: tasks are fetched over HTTP, two at a time, into a ".temp" file that
 * is renamed once complete; a paused task resumes where it stopped. Every state change is
 * broadcast (see {@link AbstractDownloadManager}).
 */
public class DownloadManager extends AbstractDownloadManager {

    /**
     * Created on the first getInstance; contexts passed later are ignored.
     */
    private static DownloadManager instance;

    /**
     * Insertion order is kept, so getNormalDownloadTasks lists tasks in the order they were first
     * added; every access locks on the map itself.
     */
    private final Map<String, BaseDownloadInfo> tasks = new LinkedHashMap<String, BaseDownloadInfo>();
    /**
     * Two threads, so at most two tasks fetch at once; the others stay waiting in the executor's
     * queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private DownloadManager(Context context) {
        super(context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Queues the task (a task already queued or running is left as it is); the callback gets
     * true when the task was queued.
     */
    public void addNormalTask(BaseDownloadInfo info, ResultCallback callback) {
        if (info == null || info.getIdentification() == null) {
            answer(callback, false);
            return;
        }
        synchronized (tasks) {
            // In any other state, such as finished, paused or failed, the new object replaces the
            // old one and starts; if a finished file is still on disk, fetch returns at once and
            // the task ends finished.
            BaseDownloadInfo old = tasks.get(info.getIdentification());
            if (old != null && (old.getState() == BaseDownloadInfo.STATE_WAITING
                    || old.getState() == BaseDownloadInfo.STATE_START
                    || old.getState() == BaseDownloadInfo.STATE_DOWNLOADING)) {
                answer(callback, false);
                return;
            }
            tasks.put(info.getIdentification(), info);
        }
        start(info);
        answer(callback, true);
    }

    public void pauseNormalTask(String identification, ResultCallback callback) {
        BaseDownloadInfo info = find(identification);
        if (info == null || info.getState() == BaseDownloadInfo.STATE_FINISHED) {
            answer(callback, false);
            return;
        }
        synchronized (info) {
            // The worker sees the pause at its next read and stops with false; the .temp file
            // stays, so continueNormalTask resumes from its length.
            info.setState(BaseDownloadInfo.STATE_PAUSE);
            for (BaseDownloadInfo sub : info.getSubBaseDownloadInfoS()) {
                synchronized (sub) {
                    sub.setState(BaseDownloadInfo.STATE_PAUSE);
                }
            }
        }
        notifyState(info);
        answer(callback, true);
    }

    public void continueNormalTask(String identification, ResultCallback callback) {
        BaseDownloadInfo info = find(identification);
        if (info == null || (info.getState() != BaseDownloadInfo.STATE_PAUSE
                && info.getState() != BaseDownloadInfo.STATE_FAILED)) {
            answer(callback, false);
            return;
        }
        start(info);
        answer(callback, true);
    }

    public void cancelNormalTask(String identification, ResultCallback callback) {
        BaseDownloadInfo info;
        synchronized (tasks) {
            // Removing the task first makes find miss it at once, so later pause, continue or
            // lookup calls get false or null.
            info = tasks.remove(identification);
        }
        if (info == null) {
            answer(callback, false);
            return;
        }
        synchronized (info) {
            info.setState(BaseDownloadInfo.STATE_CANCEL);
            for (BaseDownloadInfo sub : info.getSubBaseDownloadInfoS()) {
                synchronized (sub) {
                    sub.setState(BaseDownloadInfo.STATE_CANCEL);
                }
            }
        }
        // Only the main task's partial file is removed; a running worker stops at its next read
        // and, since the state is CANCEL, sends no final broadcast.
        new File(info.getFilePath() + ".temp").delete();
        notifyState(info);
        answer(callback, true);
    }

    /** The callback gets the task, or null when there is none with this id. */
    public void getNormalDownloadTask(String identification, ResultCallback callback) {
        answer(callback, find(identification));
    }

    public List<BaseDownloadInfo> getNormalDownloadTasks() {
        synchronized (tasks) {
            // A copy of the values, so callers may iterate it while other threads add or remove
            // tasks.
            return new ArrayList<BaseDownloadInfo>(tasks.values());
        }
    }

    /** Takes the task's new extra info into the queued task with the same id. */
    public void modifyAdditionInfo(BaseDownloadInfo info) {
        BaseDownloadInfo task = find(info.getIdentification());
        // When the same object is passed there is nothing to copy; otherwise the queued task gets
        // a copy of the passed task's map.
        if (task != null && task != info) {
            task.setAdditionInfo(info.getAdditionInfo());
        }
    }

    /** Path of the task's file, or null for an unknown task. */
    public String getPathById(String identification) {
        BaseDownloadInfo info = find(identification);
        return info == null ? null : info.getFilePath();
    }

    private BaseDownloadInfo find(String identification) {
        synchronized (tasks) {
            return tasks.get(identification);
        }
    }

    private void start(final BaseDownloadInfo info) {
        synchronized (info) {
            // The state is set before queueing so that the worker's check below passes; a pause or
            // cancel made while the task is queued changes it, and the worker then returns without
            // fetching.
            info.setState(BaseDownloadInfo.STATE_WAITING);
            for (BaseDownloadInfo sub : info.getSubBaseDownloadInfoS()) {
                synchronized (sub) {
                    sub.setState(BaseDownloadInfo.STATE_WAITING);
                }
            }
        }
        notifyState(info);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (info.getState() != BaseDownloadInfo.STATE_WAITING) {
                    return;
                }
                boolean ok = fetch(info);
                if (ok) {
                    // Sub tasks are fetched one after another, after the main file; the first
                    // failure stops the rest and fails the whole task.
                    for (BaseDownloadInfo sub : info.getSubBaseDownloadInfoS()) {
                        if (!fetch(sub)) {
                            ok = false;
                            break;
                        }
                    }
                }
                // A pause or cancel has already broadcast its own state, so the outcome is dropped
                // rather than written over it.
                if (info.getState() == BaseDownloadInfo.STATE_PAUSE || info.getState() == BaseDownloadInfo.STATE_CANCEL) {
                    return;
                }
                info.setState(ok ? BaseDownloadInfo.STATE_FINISHED : BaseDownloadInfo.STATE_FAILED);
                if (ok) {
                    info.progress = 100;
                }
                notifyState(info);
            }
        });
    }

    /**
     * Fetches one file; progress of the main task is broadcast at each new percent. False when
     * the fetch failed or the task was paused or cancelled on the way.
     */
    private boolean fetch(BaseDownloadInfo info) {
        File target = new File(info.getFilePath());
        if (target.exists()) {
            return true;
        }
        File temp = new File(info.getFilePath() + ".temp");
        HttpURLConnection conn = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long done = temp.exists() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                // Resumes from the partial file: with 4000 bytes on disk the request asks for
                // "bytes=4000-".
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            // 206 means the server honoured the range and bytes are appended; 200 means the whole
            // file comes again, so counting restarts at 0 and the temp file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // With 4000 bytes kept and a 206 of length 6000, total is 10000; an unknown length
            // gives -1, and then no progress broadcasts are sent.
            long total = conn.getContentLength() > 0 ? conn.getContentLength() + done : -1;
            info.totalSize = total;
            synchronized (info) {
                // Checking under the task's lock lets a pause or cancel set just before win over
                // the START and DOWNLOADING steps.
                if (info.getState() == BaseDownloadInfo.STATE_PAUSE || info.getState() == BaseDownloadInfo.STATE_CANCEL) {
                    return false;
                }
                info.setState(BaseDownloadInfo.STATE_START);
            }
            notifyState(info);
            synchronized (info) {
                if (info.getState() == BaseDownloadInfo.STATE_PAUSE || info.getState() == BaseDownloadInfo.STATE_CANCEL) {
                    return false;
                }
                info.setState(BaseDownloadInfo.STATE_DOWNLOADING);
            }
            notifyState(info);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Any state other than DOWNLOADING, as set by pause or cancel on another
                    // thread, stops the loop; the bytes written so far stay in the temp file.
                    if (info.getState() != BaseDownloadInfo.STATE_DOWNLOADING) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // At 2500 of 10000 bytes this is 25; a broadcast goes out only when the
                        // whole percent changes.
                        int percent = (int) (done * 100 / total);
                        if (percent != info.progress) {
                            info.progress = percent;
                            notifyState(info);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            // Network and file errors give false and keep the temp file for a later resume.
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
