/*
 * Slides the position marker across the seek bar by writing each animated integer into its left
 * margin and reapplying the layout params while the animator runs.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

class LeftMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final VideoEditActivity activity;
    final FrameLayout.LayoutParams params;

    LeftMarginUpdateListener(VideoEditActivity activity, FrameLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        params.leftMargin = (Integer) animation.getAnimatedValue();
        // Reapplying the params is what makes the changed margin take effect in the next layout.
        activity.positionIcon.setLayoutParams(params);
    }

}
