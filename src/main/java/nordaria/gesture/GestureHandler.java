/*
 * Wraps a GestureDetector and reports single taps, double taps and rightward flings to one
 * optional GestureListener. Touch events must be passed in through onTouch. A double tap also sets
 * a flag that stays true until resetDoubleTap is called, so callers can poll it as well as receive
 * the callback.
 */
package nordaria.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import nordaria.gesturecallback.GestureListener;

/**
 * Description: 识别单击、双击和向右快滑. 双击会记下, 直到resetDoubleTap.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /** 向右滑的最小距离与速度(像素) */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MIN_VELOCITY = 200;

    private final GestureDetector detector;
    private GestureListener listener;
    private boolean doubleTapped;

    public GestureHandler(Context context) {
        detector = new GestureDetector(context, this);
        // Registering the double-tap listener makes the detector hold back onSingleTapConfirmed
        // until it is sure no second tap follows.
        detector.setOnDoubleTapListener(this);
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isDoubleTapped() {
        return doubleTapped;
    }

    public void resetDoubleTap() {
        doubleTapped = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown is required; otherwise the detector ignores the rest of the
        // gesture and no tap or fling is reported.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTap();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapped = true;
        if (listener != null) {
            listener.onDoubleTap();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Guards against a fling arriving with a missing start or end event.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: dx 150, dy 40 and velocityX 300 counts as a right swipe; dx 150 with velocityX
        // 150, or any leftward move, does not.
        if (dx > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(dy) && velocityX > SWIPE_MIN_VELOCITY) {
            if (listener != null) {
                listener.onSwipeRight();
            }
            return true;
        }
        return false;
    }
}
