/*
 * Watches layout changes of the view it is attached to. It keeps the detail view's keyboardShown
 * flag, its reply target and the comment input hint in step with the soft keyboard.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;

class LayoutChangeListener implements View.OnLayoutChangeListener {
    final VideoDetailView videoDetailView;

    LayoutChangeListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // a bottom shift of 200px or more means the soft keyboard was hidden or shown
        final int bottomDelta = bottom - oldBottom;
        if (Math.abs(bottomDelta) >= 200) {
            // A positive delta means the view grew, for example a bottom of 1800 after 1000, and
            // is taken as the keyboard closing. The reply target and the flag are cleared and the
            // default hint is restored.
            if (bottomDelta > 0) {
                this.videoDetailView.replyComment = null;
                this.videoDetailView.keyboardShown = false;
                this.videoDetailView.commentInput.setHint("\u8bf4\u70b9\u4ec0\u4e48...");
            }
            else {
                // A negative delta, for example a bottom of 1000 after 1800, sets the flag and
                // shows "@name" again for a pending reply.
                this.videoDetailView.keyboardShown = true;
                if (this.videoDetailView.replyComment != null) {
                    this.videoDetailView.commentInput.setHint("@" + this.videoDetailView.replyComment.userName);
                }
            }
        }
    }
}
