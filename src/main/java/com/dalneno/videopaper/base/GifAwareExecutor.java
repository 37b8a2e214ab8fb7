/*
 * Routes Universal Image Loader tasks to two pools with the same settings: GIF downloads go to
 * one, everything else to the other, so GIF loads don't take threads from ordinary image loads. A
 * task counts as a GIF download when, found by reflection, its imageLoadingInfo.options has the
 * string GIF_TYPE as its extra for the downloader. Either pool is rebuilt before use if it is null
 * or shut down.
 */
package com.dalneno.videopaper.base;

import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * GIF类型下载时使用独立线程池
 */

public class GifAwareExecutor implements Executor {

    /**
     * The marker callers set as the DisplayImageOptions extra for the downloader to send a load to
     * the GIF pool.
     */
    public static final String GIF_TYPE = "GIF_TYPE";
    private int threadCount = 6;
    /**
     * NORM_PRIORITY (5) minus 2 gives priority 3, below normal threads.
     */
    private int threadPriority = Thread.NORM_PRIORITY - 2;
    private QueueProcessingType taskType = com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder.DEFAULT_TASK_PROCESSING_TYPE;

    Executor taskExecutor;
    Executor gifExecutor;

    public GifAwareExecutor() {
        taskExecutor = createExecutor();
        gifExecutor = createExecutor();
    }

    private Executor createExecutor() {
        // The library's factory builds each pool from the three fields above; both pools get the
        // same settings.
        return com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createExecutor(this.threadCount, this.threadPriority, this.taskType);
    }

    private void ensureExecutorsAvailable() {
        // The cast expects the factory to return an ExecutorService; a shut-down pool is swapped
        // for a new one, not reused.
        if (taskExecutor == null || ((ExecutorService) taskExecutor).isShutdown()) {
            taskExecutor = createExecutor();
        }
        if (gifExecutor == null || ((ExecutorService) gifExecutor).isShutdown()) {
            gifExecutor = createExecutor();
        }
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // Starts as false, so a task whose fields can't be read goes to the ordinary pool.
        boolean isGifTask = false;
        try {
            // read the task's display options by reflection
            ReflectHelper runnable = ReflectHelper.wrap(command);
            // Reads the field by name, so this depends on the loader task class having a field
            // named imageLoadingInfo.
            Object imageLoadingInfoObject = runnable.getField("imageLoadingInfo");
            if (imageLoadingInfoObject != null) {
                ReflectHelper imageLoadingInfo = ReflectHelper.wrap(imageLoadingInfoObject);
                Object optionsObject = imageLoadingInfo.getField("options");
                if (optionsObject != null && (optionsObject instanceof DisplayImageOptions)) {
                    DisplayImageOptions options = (DisplayImageOptions) optionsObject;
                    Object object = options.getExtraForDownloader();
                    // Only an exact match of the string counts; any other extra, or none, counts
                    // as an ordinary load.
                    if (object != null && (object instanceof String) && GIF_TYPE.equals(object)) {
                        isGifTask = true;
                    }
                }
            }
        } catch (Exception e) {
            // Reflection errors are logged and not thrown again, so the task still runs.
            ErrorLogger.logException(e);
        }
        // Checked on every call, so a pool that was shut down is rebuilt before the task is handed
        // over.
        ensureExecutorsAvailable();
        if (isGifTask) {
            gifExecutor.execute(command);
        } else {
            taskExecutor.execute(command);
        }
    }
}
