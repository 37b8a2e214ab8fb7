/*
 * Keeps a crop rectangle of a fixed width-to-height ratio inside a media frame and moves it in
 * response to gestures. setMediaSize sizes the rectangle and centres it. GestureDetectorHelper
 * turns the view's touch events into onGesture calls. Each shift is clamped to the media bounds,
 * and the listener then gets onCropChanged with the same Rect instance this handler keeps
 * mutating. setAspectRatio only takes effect at the next setMediaSize, so it must be called first.
 */
package nordaria.crop;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.videopaper.maker.gesture.GestureDetectorHelper;

/**
 * 裁剪区域控制器，处理裁剪控件相关的事件；可以上下左右移动裁剪区域；
 */
public class CropTouchHandler implements View.OnTouchListener, GestureDetectorHelper.OnGestureListener {

    View view;
    private CropListener listener;
    float aspectRatio = 9f / 16; // 裁剪区域宽高比
    Rect cropRect = new Rect();
    float cropWidth;
    float cropHeight;
    /**
     * These start at 1 so the ratio in setMediaSize never divides by zero; non-positive sizes
     * passed there keep the previous values.
     */
    int mediaWidth = 1;
    int mediaHeight = 1;
    float mediaRatio = 1;
    GestureDetectorHelper gestureHelper;

    public CropTouchHandler(View view) {
        this.view = view;
        // Registers this handler as the view's touch listener, replacing any listener set before.
        view.setOnTouchListener(this);
        gestureHelper = new GestureDetectorHelper(view.getContext());
        gestureHelper.setOnGestureListener(this);
    }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setMediaSize(int width, int height) {
        if (width > 0) {
            mediaWidth = width;
        }
        if (height > 0) {
            mediaHeight = height;
        }
        mediaRatio = (float) mediaWidth / mediaHeight;
        // When the media is wider than the crop ratio, the crop takes the full height and is
        // centred horizontally: for 1920x1080 media at 9/16, cropWidth is 607.5, left is
        // (1920-607.5)/2 truncated to 656, and right is 1263.
        if (mediaRatio > aspectRatio) {
            cropHeight = mediaHeight;
            cropWidth = mediaHeight * aspectRatio;
            cropRect.top = 0;
            cropRect.bottom = (int) cropHeight;
            cropRect.left = (int) ((mediaWidth - cropWidth) / 2);
            cropRect.right = cropRect.left + (int) cropWidth;
        } else {
            cropWidth = mediaWidth;
            cropHeight = mediaWidth / aspectRatio;
            cropRect.left = 0;
            cropRect.right = (int) cropWidth;
            cropRect.top = (int) ((mediaHeight - cropHeight) / 2);
            cropRect.bottom = cropRect.top + (int) cropHeight;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the gesture helper, and its return value decides whether the event
        // counts as consumed.
        return this.gestureHelper.onTouchEvent(event);
    }

    @Override
    public void onGesture(int gestureType, float diff) {
        // changed starts true, so cases that only break, such as 9, 10 and 16, still report
        // onCropChanged with an unchanged rectangle.
        boolean changed = true;
        switch (gestureType) {
            // 向下移动
            case 1:
                // Clamps a downward move so the bottom stops at mediaHeight: bottom 1900, diff 50
                // and height 1920 give diff 20; at the edge diff becomes 0 and no change is
                // reported.
                if (!(cropRect.bottom + diff < (float) mediaHeight)) {
                    diff = (float) (mediaHeight - cropRect.bottom);
                }
                if (diff > 0f) {
                    // The cast drops any fraction of diff, and the shift is applied in media
                    // pixels with no scaling from view coordinates.
                    cropRect.offset(0, (int) diff);
                } else {
                    changed = false;
                }
                break;

            // 向上移动
            case 2:
                // Clamps an upward move at top 0: top 10 with diff 30 becomes a shift of 10.
                if (!(cropRect.top - diff > 0f)) {
                    diff = (float) cropRect.top;
                }
                if (diff > 0f) {
                    cropRect.offset(0, -(int) diff);
                } else {
                    changed = false;
                }
                break;

            // 向右移动
            case 3:
                Log.e("devuser", "before mCorpRect =" + cropRect);
                // Same clamp against mediaWidth for a move to the right, logged before and after.
                if (!(cropRect.right + diff < (float) mediaWidth)) {
                    diff = mediaWidth - cropRect.right;
                }
                if (diff > 0f) {
                    cropRect.offset((int) diff, 0);
                } else {
                    changed = false;
                }
                Log.e("devuser", "after mCorpRect =" + cropRect);
                break;

            // 向左移动
            case 4:
                // Same clamp against 0 for a move to the left.
                if (!(cropRect.left - diff > 0f)) {
                    diff = cropRect.left;
                }
                if (diff > 0f) {
                    cropRect.offset(-(int) diff, 0);
                } else {
                    changed = false;
                }
                break;

            case 9:
            case 10:
                break;

            case 16:
                // A click goes out as onViewClicked, and because changed stays true, onCropChanged
                // follows it.
                if (listener != null) {
                    listener.onViewClicked(this.view);
                }
                break;

            default:
                changed = false;
        }
        if (changed) {
            if (this.listener != null) {
                this.listener.onCropChanged(cropRect);
            }
        }
    }

    public interface CropListener {

        void onCropChanged(Rect crop);

        void onViewClicked(View view);
    }

}
