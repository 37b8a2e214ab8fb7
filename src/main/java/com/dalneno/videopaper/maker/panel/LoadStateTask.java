/*
 * Runnable that PropPanelView.setLoadStateViewState posts to update the panel's load-state view on
 * the handler's thread.
 */
package com.dalneno.videopaper.maker.panel;

import android.view.View;

class LoadStateTask implements Runnable {
    final PropPanelView panel;
    final int state;

    LoadStateTask(PropPanelView panel, int state) {
        this.panel = panel;
        this.state = state;
    }

    @Override
    public void run() {
        // State 0 is applied and then hidden with INVISIBLE, which keeps its layout space; every
        // other state makes the view visible.
        if (state == 0) {
            panel.loadStateView.showState(state);
            panel.loadStateView.setVisibility(View.INVISIBLE);
        } else {
            panel.loadStateView.showState(state);
            panel.loadStateView.setVisibility(View.VISIBLE);
        }
    }
}
