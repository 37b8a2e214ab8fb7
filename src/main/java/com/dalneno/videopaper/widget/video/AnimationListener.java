/*
 * Ties the visibility of the detail view's animated upvote image to the lifetime of an animation:
 * the image is shown when the animation starts and hidden again when it ends.
 */
package com.dalneno.videopaper.widget.video;

import android.view.View;
import android.view.animation.Animation;

class AnimationListener implements Animation.AnimationListener {
    final VideoDetailView videoDetailView;

    AnimationListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // INVISIBLE keeps the image's layout space, so nearby views do not shift after each run.
        this.videoDetailView.ivUpvoteAnimated.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        this.videoDetailView.ivUpvoteAnimated.setVisibility(View.VISIBLE);
    }
}
