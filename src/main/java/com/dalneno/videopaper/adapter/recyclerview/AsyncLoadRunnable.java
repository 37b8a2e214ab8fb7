/*
 * Runnable handed to a worker thread that runs the wrapped AsyncLoadTask's background load step.
 */
package com.dalneno.videopaper.adapter.recyclerview;

class AsyncLoadRunnable implements Runnable {
    final AsyncLoadTask task;
    AsyncLoadRunnable(AsyncLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.runInBackground();
    }
}
