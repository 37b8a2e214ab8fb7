/*
 * Runnable given to a VideoFilter; it re-initializes the renderer's current filter and reapplies
 * view and frame sizes.
 */
package com.dalneno.videopaper.maker.videolib;

class FilterRestartTask implements Runnable {

    final FilterRenderer renderer;

    FilterRestartTask(FilterRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.filter.init();
        renderer.updateSize();
    }
}
