/*
 * Spins the image about its own centre while startRotate's animation runs, reusing one
 * RotateAnimation across calls. stopRotate clears the animation, and detaching from the window
 * stops it too.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that spins while something loads (startRotate / stopRotate).
 */
public class RotateImageView extends ImageView {

    private RotateAnimation rotation;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRotate() {
        if (rotation == null) {
            // Built on the first start only: a full turn about the view's centre (0.5, 0.5
            // relative to itself) every 1000 ms, at constant speed, repeating until cleared.
            rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotation);
    }

    public void stopRotate() {
        clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the view leaves its window, so the endless animation ends with the view.
        stopRotate();
        super.onDetachedFromWindow();
    }
}
