/*
 * Lays child pages out in a horizontal row of equal slots and scrolls the row so that one page
 * sits at the view centre. Touch first reaches onInterceptTouchEvent, which lets a press on the
 * centred page go to that page until the finger moves. After that, onTouchEvent drags the row, and
 * on release it starts a Scroller animation toward a tapped, flung or nearest page. computeScroll
 * applies that animation each frame and reports currentPage to the listener when it ends.
 * dispatchDraw scales and fades each page by its distance from the centre, and overlays edge
 * shadow bitmaps when both are set.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal gallery that keeps the current page centred and scales and fades the pages beside it.
 */
public class ViewPageGallery extends ViewGroup implements View.OnClickListener {
    /**
     * Both sizes start at 0, so pages have no size until setPageSize runs; children are measured
     * to exactly these values.
     */
    int pageWidth = 0;
    int pageHeight = 0;
    /**
     * Scale a page reaches once its centre is 200 px or more from the view centre; the centred
     * page draws at 1.
     */
    float sideScale = 0.95f;
    Paint shadowPaint = new Paint();
    /**
     * Page that the last snap, tap or fling aimed at; it is reported to the listener when the
     * scroll animation ends.
     */
    int currentPage = 0;
    private PageSelectListener pageListener;
    private VelocityTracker velocityTracker;
    boolean flingEnabled = true;
    private float lastX, lastY;
    private Scroller scroller;
    /**
     * Stays true while every move step is within 5 px, which makes the ACTION_UP count as a tap.
     */
    private boolean tapping = true;
    private RectF layerBounds = new RectF();
    /**
     * A value of -1 means no drag has begun in this gesture; it is reset to -1 on UP and CANCEL.
     */
    private float startX = -1;
    private long pressTime = 0;
    private float sideAlpha = 0.7f;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private Bitmap leftShadow;
    private Bitmap rightShadow;
    private int shadowWidth;
    private int shadowTop = 0;
    /**
     * Makes the first dispatchDraw centre a page, at a point when the view already has its width.
     */
    private boolean needsCenter = true;
    /**
     * Half the gap between pages: each page has this margin on both sides, so one slot is
     * pageWidth + 2 * pageGap.
     */
    private int pageGap = 10;
    /**
     * Kept across the events of one gesture: once set true on MOVE or UP it stays true until the
     * next ACTION_DOWN recomputes it.
     */
    private boolean intercept = true;
    private float touchDownX;

    public ViewPageGallery(Context context) {
        super(context);
        init(context);
    }

    public ViewPageGallery(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /**
     * Bounds of a view in screen coordinates, so they can be compared with a MotionEvent's raw
     * coordinates.
     */
    public static RectF getViewRect(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return new RectF(pos[0], pos[1], pos[0] + v.getWidth(), pos[1] + v.getHeight());
    }

    public final void setPageListener(PageSelectListener listener) {
        pageListener = listener;
    }

    public final void setSideAlpha(float a) {
        sideAlpha = a;
    }

    public final void setSideScale(float scale) {
        sideScale = scale;
    }

    public final void setPageSize(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    /**
     * Registering a click listener makes this view clickable, so super.onTouchEvent reports events
     * as handled and the rest of each gesture keeps arriving at onTouchEvent.
     */
    private void init(Context context) {
        scroller = new Scroller(context);
        setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = (b - t - pageHeight) / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int left = pageGap + i * (pageWidth + pageGap * 2);
            child.layout(left, top, left + pageWidth, pageHeight + top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY), MeasureSpec
                    .makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * True when the event falls inside the current page's on-screen bounds; currentPage must be a
     * valid child index.
     */
    private boolean hitCurrentChild(MotionEvent event) {
        View currentSideView = getChildAt(currentPage);
        RectF rect = getViewRect(currentSideView);
        return rect.contains(event.getRawX(), event.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                if (hitCurrentChild(event)) {
                    intercept = false;
                } else {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float deltaX = touchDownX - event.getX();
                if (Math.abs(deltaX) > 5 || !hitCurrentChild(event)) {
                    intercept = true;
                }
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                beginDrag(x, y);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (-1 == startX) {
                    //in this case, we don't get the ACTION_DOWN event. do it here
                    beginDrag(x, y);
                }
                // Positive when the finger moves left, which scrolls the content right and brings
                // later pages in.
                int moveDeltaX = (int) (lastX - x);
                if (moveDeltaX > 5 || moveDeltaX < -5) {
                    tapping = false;
                }
                lastX = x;
                lastY = y;
                int nextScrollValue = getScrollX() + moveDeltaX;
                // This local slot width shadows the field for the rest of this case.
                int pageWidth = this.pageWidth + pageGap * 2;

                // Centring page 0 needs scrollX = -(getWidth() - slot) / 2, and centring the last
                // page needs (count - 1) * slot minus that same amount. The bounds allow half a
                // slot beyond each, and a step that would cross them is dropped whole rather than
                // clamped.
                if (nextScrollValue > -(getWidth() - pageWidth) / 2 - pageWidth / 2
                        && nextScrollValue < (getChildCount() - 1) * pageWidth - (getWidth() - pageWidth) / 2 + pageWidth / 2) {
                    scrollBy(moveDeltaX, 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Velocity is measured in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                if (tapping) {
                    // A short press picks the slot under the press point in content coordinates:
                    // startX 900, scrollX 390 and slot 620 give 1290 / 620 = page 2, which is then
                    // clamped and scrolled to the centre. A press held 1000 ms or more snaps
                    // instead.
                    if (System.currentTimeMillis() - pressTime < 1000) {
                        int currentX = ((int) startX + getScrollX()) / (pageWidth + pageGap * 2);
                        currentPage = currentX;
                        currentPage = Math.max(0, currentPage);
                        currentPage = Math.min(currentPage, getChildCount() - 1);
                        int newScrollX = currentPage * (pageWidth + pageGap * 2) + (pageWidth + pageGap * 2) / 2
                                - getWidth() / 2;
                        int scrollByX = -(getScrollX() - newScrollX);
                        scroller.startScroll(getScrollX(), 0, scrollByX, 0);
                        invalidate();
                    } else {
                        snapToPage();
                    }
                } else {
                    // Positive velocity means the finger moved right, so more than 600 px/s to the
                    // right goes to the previous page and more than 600 px/s to the left goes to
                    // the next. Steps are counted from currentPage, not from the dragged position,
                    // and with flingEnabled false every release snaps.
                    int velocityX = flingEnabled ? (int) velocityTracker.getXVelocity() : 0;
                    if (velocityX > 600 && currentPage > 0) {
                        currentPage--;
                        currentPage = Math.max(0, currentPage);
                        currentPage = Math.min(currentPage, getChildCount() - 1);
                        int newScrollX = currentPage * (pageWidth + pageGap * 2) + (pageWidth + pageGap * 2) / 2
                                - getWidth() / 2;
                        int scrollByX = -(getScrollX() - newScrollX);
                        scroller.startScroll(getScrollX(), 0, scrollByX, 0);
                        invalidate();
                    } else if (velocityX < -600 && currentPage < getChildCount() - 1) {
                        currentPage++;
                        currentPage = Math.max(0, currentPage);
                        currentPage = Math.min(currentPage, getChildCount() - 1);
                        int newScrollX = currentPage * (pageWidth + pageGap * 2) + (pageWidth + pageGap * 2) / 2
                                - getWidth() / 2;
                        int scrollByX = -(getScrollX() - newScrollX);
                        scroller.startScroll(getScrollX(), 0, scrollByX, 0);
                        invalidate();
                    } else {
                        snapToPage();
                    }
                }
                // The tracker is recycled when a gesture ends; the next gesture obtains a new one.
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                startX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest page, like a slow release.
                snapToPage();
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                startX = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Pages are drawn here with their own transform instead of through the default child
        // drawing.
        float cx = getWidth() / 2;
        if (needsCenter) {
            needsCenter = false;
            snapToPage();
        }
        for (int i = 0; i < getChildCount(); i++) {
            canvas.save();
            View v = getChildAt(i);
            // Horizontal distance on screen between the child's centre and the view centre.
            float childX = v.getLeft() - getScrollX() + v.getWidth() / 2 - cx;
            // Scale drops linearly from 1 at the centre to sideScale at 200 px; with sideScale
            // 0.95, a page 100 px off centre gets 1 - 100 / 200 * 0.05 = 0.975.
            float s = Math.abs(childX) / 200 * (1 - sideScale);
            if (s > 1 - sideScale) {
                s = 1 - sideScale;
            }
            s = 1 - s;

            // Opacity follows the same curve, from 255 down to sideAlpha * 255; with sideAlpha
            // 0.7, a page 200 px or more away draws at 178.
            float alpha = Math.abs(childX) / 200 * (1 - sideAlpha);
            if (alpha > 1 - sideAlpha) {
                alpha = 1 - sideAlpha;
            }
            alpha = (1 - alpha) * 255;
            layerBounds.left = 0;
            layerBounds.right = getWidth();
            layerBounds.top = 0;
            layerBounds.bottom = getHeight();
            // Moves the child's centre to the origin, scales it, then moves it to the centre of
            // its layout slot, so each page shrinks about its own centre.
            Matrix m = new Matrix();
            m.preScale(s, s);
            m.preTranslate(-(v.getWidth() / 2), -(v.getHeight() / 2));
            m.postTranslate((v.getLeft() + v.getWidth() / 2), v.getTop() + v.getHeight() / 2);
            canvas.concat(m);
            // The offscreen layer applies the opacity to the whole page; the two restores below
            // undo this layer and the earlier save.
            canvas.saveLayerAlpha(layerBounds, (int) alpha, 4);
            v.draw(canvas);
            canvas.restore();
            canvas.restore();
        }

        // Edge shadows are drawn only when both bitmaps exist.
        if (null != leftShadow && null != rightShadow) {
            canvas.save();

            float scale = getPageScale(0);
            // Cancels the scroll offset so the shadows stay at the view's edges while the content
            // scrolls.
            canvas.translate(getScrollX(), 0);
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.bottom = leftShadow.getHeight();
            srcRect.right = leftShadow.getWidth();
            // getPageScale returns 1, so each shadow spans the page height, centred vertically,
            // with 10 px extra above and below.
            shadowTop = (int) ((getHeight() - pageHeight * scale) / 2);
            dstRect.top = shadowTop - 10;
            dstRect.bottom = dstRect.top + (int) (pageHeight * scale) + 20;
            dstRect.left = 0;
            dstRect.right = shadowWidth;
            shadowPaint.setAlpha(computeShadowAlpha(true));
            canvas.drawBitmap(leftShadow, srcRect, dstRect, shadowPaint);

            srcRect.left = leftShadow.getWidth();
            srcRect.right = 0;
            scale = getPageScale(getChildCount() - 1);
            shadowTop = (int) (getHeight() - pageHeight * scale) / 2;
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.bottom = rightShadow.getHeight();
            srcRect.right = rightShadow.getWidth();
            dstRect.top = shadowTop - 10;
            dstRect.bottom = dstRect.top + (int) (pageHeight * scale) + 20;
            dstRect.left = getWidth() - shadowWidth;
            dstRect.right = getWidth();

            shadowPaint.setAlpha(computeShadowAlpha(false));
            canvas.drawBitmap(rightShadow, srcRect, dstRect, shadowPaint);
            canvas.restore();
        }
    }

    /**
     * Centres the page whose slot contains the view's horizontal centre. Width 1080, slot 620 and
     * scrollX 300 give page (540 + 300) / 620 = 1 and target scrollX 620 + 310 - 540 = 390. The
     * move is animated by scroller and applied in computeScroll.
     */
    private void snapToPage() {
        int scrollX = getScrollX();
        int pageWidth = this.pageWidth + pageGap * 2;
        currentPage = (getWidth() / 2 + scrollX) / pageWidth;
        int newScrollX = currentPage * pageWidth + pageWidth / 2 - getWidth() / 2;
        int scrollByX = -(scrollX - newScrollX);
        scroller.startScroll(scrollX, 0, scrollByX, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame; the listener
        // hears currentPage once, on the frame where the animation finishes. An animation cut
        // short by beginDrag reports nothing, because computeScrollOffset then returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (null != pageListener) {
                    pageListener.onPageSelected(currentPage);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The left shadow is opaque while scrollX >= 0 and fades to 0 as the content is pulled right
     * by shadowWidth: shadowWidth 40 and scrollX -20 give scale 0.5 and alpha 127. The right
     * shadow does the same with the empty space between the row's right end and the view's right
     * edge.
     */
    private int computeShadowAlpha(Boolean left) {
        float scale = 0f;
        if (left) {
            scale = -getScrollX() / (float) shadowWidth;
            if (scale < 0)
                scale = 0;
            if (scale > 1f)
                scale = 1f;
        } else {
            scale = (getWidth() - (getChildCount() * (pageWidth + pageGap * 2) - getScrollX())) / (float) shadowWidth;
            if (scale < 0)
                scale = 0;
            if (scale > 1f)
                scale = 1f;
        }
        return (int) ((1 - scale) * 255);
    }

    private float getPageScale(int page) {
        if (page < 0 || page >= getChildCount())
            return 1f;
        float cx = getWidth() / 2;
        View child = getChildAt(page);
        int pos = child.getLeft() - getScrollX();
        float childX = Math.abs(pos + child.getWidth() / 2 - cx);
        return 1f;
    }

    /**
     * Stops any running scroll so the row stays where the finger caught it, and records where and
     * when the press began for tap detection.
     */
    private void beginDrag(float x, float y) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        startX = x;
        lastX = x;
        lastY = y;
        tapping = true;
        pressTime = System.currentTimeMillis();
    }

    /**
     * Stores half the requested gap, since each page takes that margin on both sides. A gap of 20
     * gives pageGap 10 and a slot of pageWidth + 20, while an odd gap loses one pixel to integer
     * division.
     */
    public final void setPageGap(int gap) {
        pageGap = gap / 2;
    }
}
