/*
 * Posted by FilterPanelView.showToast; it shows the given string resource as a long toast using
 * the application context rather than the panel's own context.
 */
package com.dalneno.videopaper.maker.filter;

import android.widget.Toast;

class ShowToastTask implements Runnable {

    final FilterPanelView panel;
    final int messageRes;

    ShowToastTask(FilterPanelView view, int stringRes) {
        this.panel = view;
        this.messageRes = stringRes;
    }

    @Override
    public void run() {

        Toast.makeText(panel.getContext().getApplicationContext(), messageRes, Toast.LENGTH_LONG).show();
    }
}
