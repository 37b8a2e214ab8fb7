/*
 * Callback a player uses to report a click on its video.
 */
package com.dalneno.videopaper.widget.video;

public interface PlayCallback {

    void onVideoClick();
}
