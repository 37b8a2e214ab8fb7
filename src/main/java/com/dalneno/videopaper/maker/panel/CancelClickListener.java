/*
 * Click handler for the panel's cancel view: it resets the applied item through the data source,
 * calls the description listener with an empty string, then reports the panel as hidden.
 */
package com.dalneno.videopaper.maker.panel;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final PropPanelView panel;

    CancelClickListener(PropPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.dataSource.notifyPanelClosed();
        if (panel.descriptionListener != null) {
            panel.descriptionListener.onPropSelected("");
        }
        if (panel.propSelectedListener != null) {
            panel.propSelectedListener.onPanelHidden();
        }
    }
}
