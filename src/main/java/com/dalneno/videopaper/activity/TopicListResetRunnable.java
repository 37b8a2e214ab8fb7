/*
 * Clears the topic activity's loading flag when run. TopicListResultRunnable schedules it 1200 ms
 * after delivering each result.
 */
package com.dalneno.videopaper.activity;

class TopicListResetRunnable implements Runnable {
    final TopicListResultRunnable resultRunnable;
    TopicListResetRunnable(TopicListResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void run() {
        resultRunnable.fetchRunnable.topicListActivity.loading = false;
    }
}
