/*
 * Runnable posted through AppGlobals.post with a task's result. It marks the task FINISHED before
 * delivering, so a load started from a listener callback can create a new task.
 */
package com.dalneno.videopaper.maker.rv;

import android.os.AsyncTask;

import com.dalneno.corelib.net.result.LoadResult;

class LoadTaskFinisher implements Runnable {
    final LoadTask task;
    final LoadResult result;


    LoadTaskFinisher(LoadTask task, LoadResult result) {
        this.task = task;
        this.result = result;
    }


    @Override
    public void run() {
        task.status = AsyncTask.Status.FINISHED;
        if (task.loader != null) {
            task.loader.deliver(result);
        }
    }
}
