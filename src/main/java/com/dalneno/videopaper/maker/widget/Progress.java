package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The maker's progress views: the round conversion progress (ArcProgress) and the recorder's
 * segmented bar (SectionProgressBar).
 */
public class Progress {

    /** What ArcProgress draws in its middle: the percentage in this colour and text size. */
    public static class CenterDrawConfig {
        public int textColor;
        public float textSize;

        public CenterDrawConfig() {
            this(Color.WHITE, 40);
        }

        public CenterDrawConfig(int textColor, float textSize) {
            this.textColor = textColor;
            this.textSize = textSize;
        }
    }

    /** A ring filled clockwise from the top as the progress (0-100) rises. */
    public static class ArcProgress extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private int progress;
        private int max = 100;
        private float strokeWidth;
        private int ringColor = 0x33FFFFFF;
        private int arcColor = Color.WHITE;
        private CenterDrawConfig centerDraw;

        public ArcProgress(Context context) {
            this(context, null);
        }

        public ArcProgress(Context context, AttributeSet attrs) {
            super(context, attrs);
            strokeWidth = 4 * context.getResources().getDisplayMetrics().density;
        }

        public void setOnCenterDraw(CenterDrawConfig config) {
            centerDraw = config;
            invalidate();
        }

        public void setProgress(int value) {
            progress = Math.max(0, Math.min(max, value));
            invalidate();
        }

        public int getProgress() {
            return progress;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float half = strokeWidth / 2;
            oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                    getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(ringColor);
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(arcColor);
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
            if (centerDraw != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(centerDraw.textColor);
                paint.setTextSize(centerDraw.textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                String text = progress + "%";
                float y = oval.centerY() - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(text, oval.centerX(), y, paint);
            }
        }
    }

    /**
     * The recorder's bar: the recorded part up to the progress, a mark at each finished segment's
     * end, and the last segment highlighted when it is about to be deleted.
     */
    public static class SectionProgressBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Float> sections = new ArrayList<>();
        private float totalProgress = 100;
        private float progress;
        private boolean highlightLast;
        private int backColor = 0x33000000;
        private int progressColor = 0xFFFFD200;
        private int highlightColor = 0xFFFF4A4A;
        private int markColor = Color.WHITE;

        public SectionProgressBar(Context context) {
            this(context, null);
        }

        public SectionProgressBar(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setTotalProgress(float total) {
            totalProgress = total;
        }

        public void setProgress(float value) {
            progress = value;
        }

        /** Marks the end of a finished segment at this position of the total. */
        public void addSection(float end) {
            sections.add(end);
            highlightLast = false;
        }

        public void clearSections() {
            sections.clear();
            highlightLast = false;
        }

        public void highlightLast() {
            highlightLast = true;
            invalidate();
        }

        public int getSectionCount() {
            return sections.size();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            paint.setColor(backColor);
            canvas.drawRect(0, 0, w, h, paint);
            if (totalProgress <= 0) {
                return;
            }
            float scale = w / totalProgress;
            paint.setColor(progressColor);
            canvas.drawRect(0, 0, Math.min(w, progress * scale), h, paint);
            if (highlightLast && !sections.isEmpty()) {
                float start = sections.size() > 1 ? sections.get(sections.size() - 2) * scale : 0;
                paint.setColor(highlightColor);
                canvas.drawRect(start, 0, sections.get(sections.size() - 1) * scale, h, paint);
            }
            paint.setColor(markColor);
            for (Float end : sections) {
                float x = end * scale;
                canvas.drawRect(x - 1, 0, x + 1, h, paint);
            }
        }
    }
}
