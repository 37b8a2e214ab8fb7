/*
 * Runs through AppGlobals.post from LoadFiltersTask and hands the loaded filter list to the
 * presenter's view through setData.
 */
package com.dalneno.videopaper.maker.filter;

import java.util.List;

class DeliverFiltersTask implements Runnable {

    final LoadFiltersTask task;
    final List items;

    DeliverFiltersTask(LoadFiltersTask task, List data) {
        this.task = task;
        this.items = data;
    }

    @Override
    public void run() {
        task.presenter.view.setData(items);
    }
}
