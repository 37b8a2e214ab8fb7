/*
 * Keeps a crop rectangle of a fixed width-to-height ratio centered in a container and slides it in
 * response to drag gestures. The constructor makes itself the target view's touch listener and
 * sends every touch to a GestureDetectorHelper, which reports drags back through onMove. The
 * rectangle is only recomputed in setContainerSize, so setAspectRatio has to come before it.
 */
package com.dalneno.videopaper.maker.crop;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.videopaper.maker.gesture.GestureDetectorHelper;

public class CropTouchListener implements View.OnTouchListener, GestureDetectorHelper.OnMoveListener {
    View targetView;
    // w/h
    float aspectRatio = 0.5625f;
    float cropWidth, cropHeight;
    Rect cropRect = new Rect();
    /**
     * Sizes start at 1 so the ratio in setContainerSize never divides by zero before a real size
     * arrives.
     */
    int containerWidth = 1;
    int containerHeight = 1;
    float scale = 1;

    GestureDetectorHelper gestureHelper;
    private CropCallback callback;

    public CropTouchListener(View target) {
        targetView = target;
        targetView.setOnTouchListener(this);
        gestureHelper = new GestureDetectorHelper(target.getContext());
        gestureHelper.setOnMoveListener(this);
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    /**
     * Non-positive sizes keep the previous value. A 1920x1080 container gives a scale of 1.78,
     * above 0.5625, so the crop is 1080 tall and 607.5 wide, with left (1920-607.5)/2 = 656 and
     * right 656+607 = 1263. A 1080x1920 container equals the ratio and takes the else branch,
     * giving a full 1080x1920 crop.
     */
    public void setContainerSize(int width, int height) {
        if (width > 0)
            containerWidth = width;
        if (height > 0)
            containerHeight = height;
        scale = (float) containerWidth / containerHeight;
        // A container wider than the crop ratio makes the crop fill the height and center
        // horizontally; otherwise it fills the width and centers vertically.
        if (scale > aspectRatio) {
            cropHeight = containerHeight;
            cropWidth = cropHeight * aspectRatio;
            cropRect.top = 0;
            cropRect.bottom = (int) cropHeight;
            cropRect.left = (int) ((containerWidth - cropWidth) / 2.0f);
            cropRect.right = cropRect.left + (int) cropWidth;
        } else {
            cropWidth = containerWidth;
            cropHeight = cropWidth / aspectRatio;
            cropRect.left = 0;
            cropRect.right = (int) cropWidth;
            cropRect.top = (int) ((containerHeight - cropHeight) / 2.0f);
            cropRect.bottom = cropRect.top + (int) cropHeight;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureHelper.onTouchEvent(event);
    }

    /**
     * Actions 1-4 slide the rectangle down, up, right and left, clamping the step so it stops at
     * the container edge. With bottom 1800, height 1920 and offset 200, action 1 trims the step to
     * 120 and the bottom lands on 1920. A clamped step of zero or less leaves the rectangle alone.
     * Action 16 needs setCallback to have been called first.
     */
    @Override
    public void onMove(int action, float offset) {
        switch (action) {
            case 1:
                if (!(cropRect.bottom + offset < containerHeight)) {
                    offset = containerHeight - cropRect.bottom;
                }
                if (offset > 0) {
                    cropRect.offset(0, (int) (offset));
                }

                break;
            case 2:
                if (!(cropRect.top - offset > 0)) {
                    offset = cropRect.top;
                }
                if (offset > 0) {
                    cropRect.offset(0, -(int) (offset));
                }

                break;
            case 3:
                Log.e("", "before mCorpRect =" + cropRect);
                if (!(cropRect.right + offset < containerWidth)) {
                    offset = containerWidth - cropRect.right;
                }
                if (offset > 0) {
                    cropRect.offset((int) offset, 0);
                }
                Log.e("", "after mCorpRect =" + cropRect);

                break;
            case 4:
                if (!(cropRect.left - offset > 0)) {
                    offset = cropRect.left;
                }
                if (offset > 0)
                    cropRect.offset(-(int) offset, 0);

                break;
            case 16:
                callback.onCropChanged(targetView);
            default:
                break;
        }

    }

    public interface CropCallback {
        void onCropChanged(View target);
    }
}
