/*
 * Lets the load state view retry by reloading the series through the presenter with the current
 * seriesInfo id; the secondary action does nothing.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.LoadStateView;

class SeriesDetailLoadStateListener implements LoadStateView.OnStateActionListener {

    final SeriesDetailActivity activity;

    SeriesDetailLoadStateListener(SeriesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        try {
            activity.presenter.loadSeries(activity.seriesInfo.id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecondaryAction() {

    }

}
