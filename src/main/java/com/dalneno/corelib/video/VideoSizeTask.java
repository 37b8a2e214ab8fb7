package com.dalneno.corelib.video;

/**
 * Applies a reported video size to whichever render target the player uses.
 */
class VideoSizeTask implements Runnable{

    final VideoSizeListener owner;
    final int videoWidth;
    final int videoHeight;

    VideoSizeTask(VideoSizeListener videoSizeListener, int w, int h) {
        this.owner = videoSizeListener;
        this.videoWidth = w;
        this.videoHeight = h;
    }

    public void run() {
        // The owner refreshes its stored size first, because the surface branch reads the owner's
        // fields, not this task's.
        owner.owner.updateVideoSize();
        if (owner.owner.surfaceHolder != null) {
            try {
                // Any exception from resizing the surface is logged and swallowed.
                owner.owner.surfaceHolder.setFixedSize(owner.owner.videoWidth, owner.owner.videoHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (owner.owner.renderView != null && owner.owner.renderView instanceof AutosizeTexture) {
            float aspectRatio;
            // A zero side gives a ratio of 1, while 1280x720 gives about 1.78.
            if (videoHeight == 0 || videoWidth == 0)
                aspectRatio = 1;
            else
                aspectRatio = (float)videoWidth /videoHeight;

            ((AutosizeTexture)owner.owner.renderView).setAspectRatio(aspectRatio);
        }
    }
}
