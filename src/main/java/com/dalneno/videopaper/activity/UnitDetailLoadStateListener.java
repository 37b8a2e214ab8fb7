/*
 * Connects the detail screen's load-state view to the presenter. Retry reloads the detail for the
 * current video's resId, and tapping the empty state does nothing.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.LoadStateView;

class UnitDetailLoadStateListener implements LoadStateView.StateListener {
    final UnitDetailActivity unitDetailActivity;

    UnitDetailLoadStateListener(UnitDetailActivity unitDetailActivity) {
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void onNothingClick() {
    }

    @Override
    public void onRetry() {
        unitDetailActivity.presenter.loadDetail(unitDetailActivity.videoInfo.resId);
    }
}
