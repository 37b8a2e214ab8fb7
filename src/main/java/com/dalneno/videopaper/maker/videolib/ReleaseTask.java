/*
 * Runs on the GL thread to free the renderer's GL resources, then counts down the latch so the
 * waiting caller can continue.
 */
package com.dalneno.videopaper.maker.videolib;

import java.util.concurrent.CountDownLatch;

class ReleaseTask implements Runnable {
    final VideoRecordRenderer renderer;
    final CountDownLatch doneLatch;
    ReleaseTask(VideoRecordRenderer renderer, CountDownLatch latch) { this.renderer = renderer; this.doneLatch = latch; }
    @Override public void run() { renderer.releaseGlResources(); doneLatch.countDown(); }
}
