/*
 * Draws a full-screen guide overlay: the screen is dimmed with translucent black, a circle or
 * pill-shaped hole is cut over a target control, and a hint bitmap is drawn beside it.
 * setFollowPos picks the guide state and supplies pixel geometry whose meaning differs per state.
 * Each touch-down either moves the guide to its second step or hides it. firstStep,
 * secondStepShown and cancled are shared by the touch handler and both draw helpers, so together
 * they decide what onDraw shows.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dalneno.videopaper.R;

import nordaria.common.DisplayUtil;
import nordaria.log.ErrorLogger;

/**
 * 类描述：个人中心关注图标指引
 */
public class FollowScribeGuideViewPersonCenter extends LinearLayout {
    /**
     * Only 0, 1 and 3 are handled; any other guideState dims the screen with no hole and no
     * bitmap.
     */
    public static int STATE_PERSON_CENTER = 0;//关注引导
    public static int STATE_VIDEO_DETAIL = 1;//关注引导
    public static int STATE_MY_CENTER = 3;//我的中心引导
    private boolean secondStepShown = false;//关注引导已经显示了第二部
    /**
     * Cleared by the first touch-down that advances the guide; while true, both draw helpers use
     * the first-step hole and bitmap.
     */
    private boolean firstStep = true;//是否是第一步
    private int guideState = STATE_PERSON_CENTER;
    /**
     * The four geometry fields are raw pixels from setFollowPos; in STATE_MY_CENTER itemSize,
     * itemTop, buttonWidth and offsetY are the hole's left, top, right and bottom.
     */
    private int buttonWidth;
    private int offsetY;
    private int itemSize;
    private int itemTop;
    /**
     * Created lazily and reused by both passes, so each pass sets its color and xfermode before
     * drawing.
     */
    private Paint mPaint;
    /**
     * If true before the first tap, that tap hides the overlay instead of moving to step two.
     */
    private boolean cancled = false;//个人中心第二步是否已经引导完毕

    private Callback2 callback;

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public FollowScribeGuideViewPersonCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background, even a transparent one, makes this ViewGroup run onDraw.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public FollowScribeGuideViewPersonCenter(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Returns true without calling super, so every touch is consumed and children never receive
     * events; only ACTION_DOWN changes state. In STATE_PERSON_CENTER, step two draws no hole or
     * bitmap, so the screen stays dimmed until the next tap hides it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int actionEvent = event.getAction();
        if (actionEvent == MotionEvent.ACTION_DOWN) {
            // Hides without notifying the callback.
            if (guideState == STATE_MY_CENTER) {//我的中心引导点击后消失
                setVisibility(GONE);
            } else {
                if (firstStep) {
                    if (cancled) {
                        setVisibility(GONE);
                        if (callback != null) {
                            callback.onVisibilityChanged(GONE);
                        }
                    } else {
                        // The view is already showing; the VISIBLE callback marks the move to step
                        // two, and invalidate redraws with the step-two hole.
                        setVisibility(VISIBLE);
                        if (callback != null) {
                            callback.onVisibilityChanged(VISIBLE);
                        }
                        firstStep = false;
                        secondStepShown = true;
                        invalidate();
                    }
                } else if (secondStepShown) {
                    setVisibility(GONE);
                    if (callback != null) {
                        callback.onVisibilityChanged(GONE);
                    }
                }
            }
        }

        return true;
    }

    /**
     * The dim fill and hole go into an offscreen layer so DST_OUT erases only that fill and not
     * pixels under the view; restore composites the layer, then the bitmap is drawn over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (mPaint == null) {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
            }

            canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            //圆透明部分：目标图
            {
                //画图
                mPaint.setColor(Color.parseColor("#cc000000"));
                PorterDuffXfermode xfermode1 = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
                mPaint.setXfermode(xfermode1);
                canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), mPaint);
            }
            {
                // DST_OUT keeps destination times (1 - source alpha); an opaque paint gives 0, so
                // the shape becomes a fully clear hole.
                mPaint.setColor(Color.parseColor("#ff000000"));
                PorterDuffXfermode xfermode2 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                mPaint.setXfermode(xfermode2);
                //画圆
                drawGuideCircle(canvas);
            }
            canvas.restore();
            // Back to SRC_OVER, or the bitmap would erase instead of paint.
            PorterDuffXfermode xfermode3 = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
            mPaint.setXfermode(xfermode3);
            drawGuideBitmap(canvas);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Positions use the screen size, not the view size, so holes line up only when the view covers
     * the screen from its top-left. Example, person center: screen width 1080, buttonWidth 200,
     * 10dp = 30 px gives center x 980 and radius 70.
     */
    private void drawGuideCircle(Canvas canvas) {
        try {
            if (guideState == STATE_PERSON_CENTER) {
                if (firstStep) {
                    canvas.drawCircle(DisplayUtil.getScreenWidth(getContext()) - buttonWidth / 2, offsetY, buttonWidth / 2 - DisplayUtil.dip2px(getContext(), 10), mPaint);
                }

            } else if (guideState == STATE_VIDEO_DETAIL) {
                if (firstStep) {
                    canvas.drawCircle(itemSize / 2 + DisplayUtil.dip2px(getContext(), 12), itemTop + itemSize / 2, itemSize / 2 + DisplayUtil.dip2px(getContext(), 10), mPaint);
                } else if (secondStepShown) {
                    // The band's top edge, measured from the screen bottom: screen height 1920,
                    // offsetY 150 and 30dp = 90 px give 1680, so the circle center y is 1680 + 75
                    // = 1755.
                    int offSetY = DisplayUtil.getScreenHeight(getContext()) - (offsetY + DisplayUtil.dip2px(getContext(), 30));
                    canvas.drawCircle(DisplayUtil.getScreenWidth(getContext()) - (itemSize / 2 + DisplayUtil.dip2px(getContext(), 12)), offSetY + offsetY / 2, 4 * itemSize / 5 + DisplayUtil.dip2px(getContext(), 7), mPaint);
                }
            } else if (guideState == STATE_MY_CENTER) {
                // 180 px radii fully round the ends of holes up to 360 px tall; on API 19 and
                // below the top edge is raised by the status-bar height.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    canvas.drawRoundRect(new RectF(itemSize, itemTop, buttonWidth, offsetY), 180f, 180f, mPaint);
                } else {
                    canvas.drawRoundRect(new RectF(itemSize, itemTop - DisplayUtil.getStatusBarHeight(getContext()), buttonWidth, offsetY), 180f, 180f, mPaint);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Places each bitmap relative to the hole; in video-detail step one, x = itemSize + 22dp, the
     * circle's right edge. Only NotFoundException is caught here, and other errors reach onDraw's
     * catch.
     */
    private void drawGuideBitmap(Canvas canvas) {
        try {
            if (guideState == STATE_PERSON_CENTER) {
                if (firstStep) {
                    int id = R.drawable.add_follow_personcenter_guide;//关注引导
                    // The cast needs a bitmap resource; any other drawable type throws
                    // ClassCastException, which onDraw logs.
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(id);
                    Bitmap bitmap = drawable.getBitmap();
                    canvas.drawBitmap(bitmap, DisplayUtil.getScreenWidth(getContext()) - buttonWidth - bitmap.getWidth() / 2, offsetY, mPaint);
                }
            } else if (guideState == STATE_VIDEO_DETAIL) {
                if (firstStep) {
                    int id = R.drawable.add_follow_video_detail_guide;//关注引导
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(id);
                    Bitmap bitmap = drawable.getBitmap();
                    canvas.drawBitmap(bitmap, itemSize / 2 + DisplayUtil.dip2px(getContext(), 12) + itemSize / 2 + DisplayUtil.dip2px(getContext(), 10), itemTop - bitmap.getHeight() / 2, mPaint);
                } else if (secondStepShown) {
                    int id = R.drawable.add_video_detail_down_guide;
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(id);
                    Bitmap bitmap = drawable.getBitmap();
                    canvas.drawBitmap(bitmap, DisplayUtil.getScreenWidth(getContext()) - itemSize - DisplayUtil.dip2px(getContext(), 12) - bitmap.getWidth() - DisplayUtil.dip2px(getContext(), 15), DisplayUtil.getScreenHeight(getContext()) - (offsetY + DisplayUtil.dip2px(getContext(), 30) + bitmap.getHeight() / 2), mPaint);
                }
            } else if (guideState == STATE_MY_CENTER) {
                int id = R.drawable.add_video_my_down_guide;//我的中心引导
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(id);
                Bitmap bitmap = drawable.getBitmap();
                canvas.drawBitmap(bitmap, itemSize - bitmap.getWidth() * 2 / 3, offsetY, mPaint);

            }
        } catch (Resources.NotFoundException e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Leaves firstStep, secondStepShown and cancled untouched, so calling it mid-guide keeps the
     * current step.
     */
    public void setFollowPos(int guideState, int itemSize, int itemTop, int buttonWidth, int offsetY) {
        this.guideState = guideState;
        this.buttonWidth = buttonWidth;
        this.offsetY = offsetY;
        this.itemSize = itemSize;
        this.itemTop = itemTop;
        invalidate();
    }

    /**
     * 个人中心第二步引导已经显示
     */
    public void setPersonalCenterSecondStepCancle() {
        cancled = true;
    }

    /**
     * Receives GONE or VISIBLE from touch handling; it is never called in STATE_MY_CENTER.
     */
    public interface Callback2 {

        void onVisibilityChanged(int visibility);
    }
}
