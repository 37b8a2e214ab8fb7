/*
 * Runnable handed to ThreadUtils.runAsync that calls the task's runInBackground.
 */
package com.dalneno.videopaper.maker.rv;

class LoadTaskStarter implements Runnable {
    final LoadTask task;


    LoadTaskStarter(LoadTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.runInBackground();
    }
}
