/*
 * Runnable that PropPanelView posts to its handler to run setupTabs after the tags arrive.
 */
package com.dalneno.videopaper.maker.panel;

class SetupTabsTask implements Runnable {
    final PropPanelView panel;

    SetupTabsTask(PropPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.setupTabs();
    }
}
