/*
 * Pushes a new display aspect ratio into the render view once video dimensions are known. The
 * ratio is the scale factor times width over height, so a factor of 1 with 1920x1080 gives about
 * 1.78.
 */
package com.dalneno.corelib.video;

class AspectRatioTask implements Runnable {
    final ExoVideoPlayer.PlayerEventListener owner;
    final int videoHeight;
    final int videoWidth;
    final float ratio;

    AspectRatioTask(ExoVideoPlayer.PlayerEventListener listener, int h, int w, float r) {
        this.owner = listener;
        this.videoHeight = h;
        this.videoWidth = w;
        this.ratio = r;
    }

    public void run() {
        // Only an AutosizeTexture can take a ratio. A null view also fails the instanceof test.
        if (owner.outer.renderView != null && owner.outer.renderView instanceof AutosizeTexture) {
            float aspectRatio;
            // Falls back to 1 when either side is zero, which also avoids dividing by zero.
            if (videoHeight == 0 || videoWidth == 0)
                aspectRatio = 1;
            else
                aspectRatio = ratio * videoWidth /videoHeight;
            ((AutosizeTexture)owner.outer.renderView).setAspectRatio(aspectRatio);
        }
    }
}
