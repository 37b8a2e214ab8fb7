/*
 * Measures and lays out its children in one left-to-right pass each, starting a new line when the
 * next child would pass the inner width. The same spacing goes between items and between lines.
 * setTextViews rebuilds every child from the list, and each child reports its index to a listener
 * read at tap time. onMeasure and onLayout must keep the same wrapping rule, or children would
 * land outside the measured size.
 */
package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A row of short texts (topic names) that wraps onto new lines when it runs out of width. A tap
 * on a text reports its position.
 */
public class MultipleTextViewGroup extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener itemClickListener;
    /**
     * 8dp converted to pixels, used both between items on a line and between lines.
     */
    private final int spacing;

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
    }

    /**
     * Replaces the texts shown.
     */
    public void setTextViews(List<String> texts) {
        // Clears the old texts first; a null list leaves the group empty, so it measures to its
        // padding alone.
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            // Copied for each item, so each click reports its own index.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(texts.get(i));
            tv.setTextColor(0xFFFFFFFF);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnMultipleTVItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit the children never wrap, and the group is as wide as one long line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the group's own specs minus its padding; the loop
            // below decides where they wrap.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 check keeps a child wider than the row on a line of its own, instead of
            // leaving an empty line before it.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // Drops the trailing spacing. Example at maxWidth 300, spacing 8 and widths 120, 120,
            // 100: x goes to 128, then 256. The third child would reach 356 > 300, so it wraps
            // with x = 108, and widest stays 248.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The last line's height is added here, because the loop adds a line's height only when it
        // wraps.
        int height = resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Uses the width actually given, with no unbounded case, so texts wrap wherever the
            // laid-out width runs out.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
