/*
 * Delivers a completed load: it marks the task FINISHED and, when the task still has a loader,
 * passes it the result, which may be null.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.os.AsyncTask;

import com.dalneno.corelib.net.result.LoadResult;

class AsyncResultRunnable<T> implements Runnable {
    final AsyncLoadTask<T> task;
    final LoadResult<T> result;
    AsyncResultRunnable(AsyncLoadTask<T> task, LoadResult<T> result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.status = AsyncTask.Status.FINISHED;
        if(task.loader != null) {
            task.loader.onResult(result);
        }
    }
}
