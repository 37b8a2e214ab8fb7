/*
 * Single-use background loader that tracks AsyncTask states. execute moves the task from PENDING
 * to RUNNING and runs runInBackground through LoadTaskStarter on ThreadUtils.runAsync. The
 * PageLoader's result is posted through AppGlobals.post to LoadTaskFinisher, which sets FINISHED
 * and delivers.
 */
package com.dalneno.videopaper.maker.rv;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.util.ThreadUtils;

public class LoadTask<T> {

    AsyncTask.Status status = AsyncTask.Status.PENDING;
    private Bundle args;

    PageLoader<T> loader;

    public LoadTask() {
        status = AsyncTask.Status.PENDING;
    }

    public AsyncTask.Status getStatus() {
        return status;
    }

    public void setLoader(PageLoader<T> loader) {
        this.loader = loader;
    }


    public void execute(Bundle args) {
        // Each task runs once; EnhanceRecyclerAdapter.load makes a new one after FINISHED.
        if (status != AsyncTask.Status.PENDING) {
            throw new IllegalStateException("task has been run!");
        }

        status = AsyncTask.Status.RUNNING;
        this.args = args;
        ThreadUtils.runAsync(new LoadTaskStarter(this));
    }


    final void runInBackground() {//must run this method in background-thread
        status = AsyncTask.Status.RUNNING;
        // With no loader, nothing is posted and the status stays RUNNING.
        if (loader != null) {
            LoadResult<T> rst = loader.load(args);
            AppGlobals.post(new LoadTaskFinisher(this, rst));
        }
    }
}
