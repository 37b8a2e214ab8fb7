/*
 * One-shot loader that runs a DataLoader's load on a worker thread and hands the result back
 * through AppGlobals.post, where AsyncResultRunnable marks the task finished and calls onResult.
 * Status moves from PENDING to RUNNING to FINISHED, and setLoader has to come before execute.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.ThreadUtils;

public class AsyncLoadTask<T> {
    AsyncTask.Status status = AsyncTask.Status.PENDING;
    DataLoader<T> loader;

    private Bundle args;

    public AsyncLoadTask() {
        status = AsyncTask.Status.PENDING;
    }

    public AsyncTask.Status getStatus() {
        return status;
    }

    public void setLoader(DataLoader<T> loader) {
        this.loader = loader;
    }

    /**
     * A second call throws, because status has already left PENDING; args are stored before
     * scheduling so the worker reads them.
     */
    public void execute(Bundle args) {
        if(status != AsyncTask.Status.PENDING) {
            throw new IllegalStateException("task has been run!");
        }
        status = AsyncTask.Status.RUNNING;
        this.args = args;
        // 异步加载数据
        ThreadUtils.runOnWorkerThread(new AsyncLoadRunnable(this));
    }

    final void runInBackground() {
        status = AsyncTask.Status.RUNNING;
        // With no loader nothing is posted, so the status stays RUNNING.
        if(loader != null) {
            LoadResult<T> result = loader.load(args);
            AppGlobals.post(new AsyncResultRunnable<T>(this, result));
        }
    }
}
