package com.dalneno.videopaper.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The music track of the clip picker: one bar per second of music, 22 seconds across the view.
 * Scrolling picks where the clip starts; the clip (cutDuration) is highlighted from the left edge,
 * and while it plays the played part is filled in. Empty seconds can be added after the track so
 * a short clip can still reach the track's end.
 */
public class AudioTrackScrollView extends HorizontalScrollView {

    public interface OnProgressRunListener {
        /**
         * The user took hold of the track; ms is the clip start at that moment.
         */
        void onTrackStart(int ms);

        /**
         * The track came to rest at a new clip start, in ms.
         */
        void onProgressRun(int ms);

        void onTrackStop();
    }

    private static final int SECONDS_PER_VIEW = 22;
    private static final int TICK_MS = 100;

    private final TrackView trackView;
    private OnProgressRunListener listener;
    private int durationMs;
    private int cutDurationMs;
    private int startTimeMs;
    private int emptySeconds;
    private volatile int playedMs;
    private ProgressTimer timer;

    public AudioTrackScrollView(Context context) {
        this(context, null);
    }

    public AudioTrackScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        trackView = new TrackView(context);
        addView(trackView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnProgressRunListener(OnProgressRunListener listener) {
        this.listener = listener;
    }

    public void setDuration(int ms) {
        durationMs = Math.max(0, ms);
        trackView.requestLayout();
    }

    public void setCutDuration(int ms) {
        cutDurationMs = Math.max(0, ms);
        trackView.invalidate();
    }

    public int getCutDuration() {
        return cutDurationMs;
    }

    public void setEmptyWidth(int seconds) {
        emptySeconds = Math.max(0, seconds);
        trackView.requestLayout();
    }

    /**
     * Scrolls the track so the clip starts at ms.
     */
    public void setStartTime(final int ms) {
        startTimeMs = Math.max(0, ms);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(Math.round(startTimeMs * pxPerMs()), 0);
            }
        });
    }

    public void reset() {
        stopTimer();
        playedMs = 0;
        startTimeMs = 0;
        scrollTo(0, 0);
        trackView.invalidate();
    }

    /**
     * Fills in the clip as it plays, from its start, and starts over when the clip's end is
     * reached, as the player loops the clip.
     */
    public void startTimer() {
        stopTimer();
        playedMs = 0;
        if (cutDurationMs <= 0) {
            return;
        }
        timer = new ProgressTimer(TICK_MS, new ProgressTimer.ProgressTimerListener() {
            @Override
            public void onStart() {
                playedMs = 0;
                trackView.postInvalidate();
            }

            @Override
            public void onTick(int currentCount) {
                playedMs = Math.min(cutDurationMs, currentCount * TICK_MS);
                trackView.postInvalidate();
            }

            @Override
            public void onFinish() {
                playedMs = cutDurationMs;
                trackView.postInvalidate();
            }
        });
        timer.setCountUp(true);
        timer.setMaxCount(cutDurationMs / TICK_MS);
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
            if (listener != null) {
                listener.onTrackStop();
            }
        }
    }

    /**
     * Clip start for the current scroll position.
     */
    public int getStartTime() {
        float px = pxPerMs();
        return px > 0 ? Math.round(getScrollX() / px) : 0;
    }

    private float pxPerMs() {
        int width = getWidth();
        return width > 0 ? width / (SECONDS_PER_VIEW * 1000f) : 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                if (listener != null) {
                    listener.onTrackStart(getStartTime());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDelayed(settleCheck, 100);
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Reports the new start once a fling has come to rest.
     */
    private final Runnable settleCheck = new Runnable() {
        private int lastX = -1;

        @Override
        public void run() {
            int x = getScrollX();
            if (x != lastX) {
                lastX = x;
                postDelayed(this, 100);
                return;
            }
            lastX = -1;
            startTimeMs = getStartTime();
            trackView.invalidate();
            if (listener != null) {
                listener.onProgressRun(startTimeMs);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        trackView.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }

    private class TrackView extends View {
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TrackView(Context context) {
            super(context);
            barPaint.setColor(Color.LTGRAY);
            cutPaint.setColor(Color.WHITE);
            playedPaint.setColor(Color.rgb(0xFF, 0x5A, 0x5F));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int parentWidth = AudioTrackScrollView.this.getWidth();
            int perSecond = parentWidth > 0 ? parentWidth / SECONDS_PER_VIEW : 0;
            int seconds = (int) Math.ceil(durationMs / 1000f) + emptySeconds;
            int width = Math.max(parentWidth, perSecond * seconds);
            setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float px = pxPerMs();
            if (px <= 0) {
                return;
            }
            float barStep = px * 1000f;
            float barWidth = barStep * 0.6f;
            int height = getHeight();
            float cutLeft = getScrollXOfParent();
            float cutRight = cutLeft + cutDurationMs * px;
            float playedRight = cutLeft + playedMs * px;
            int seconds = (int) Math.ceil(durationMs / 1000f);
            for (int i = 0; i < seconds; i++) {
                float left = i * barStep;
                // Bar heights vary in a fixed pattern so the track reads as a waveform.
                float barHeight = height * (0.3f + 0.6f * (((i * 7) % 10) / 10f));
                float top = (height - barHeight) / 2f;
                Paint paint = barPaint;
                if (left >= cutLeft && left < cutRight) {
                    paint = left < playedRight ? playedPaint : cutPaint;
                }
                canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
            }
        }

        private float getScrollXOfParent() {
            return AudioTrackScrollView.this.getScrollX();
        }
    }
}
