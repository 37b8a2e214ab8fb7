/*
 * Retry handler for the panel-level load-state view: both its error and nothing buttons ask the
 * data source to load the tag list again.
 */
package com.dalneno.videopaper.maker.panel;

import com.dalneno.corelib.widget.LoadStateView;

class RetryListener implements LoadStateView.OnRetryListener {
    final PropPanelView panel;

    RetryListener(PropPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onErrorClick() {
        panel.loadProps();
    }

    @Override
    public void onNothingClick() {
        panel.loadProps();
    }
}
