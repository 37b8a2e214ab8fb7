/*
 * Builds a toolbar from a layout supplied by a subclass, which holds a title TextView, a back
 * ImageView and a container. Construction inflates that layout into this LinearLayout and finds
 * the three views by subclass ids. It then reads title, color, left margin and back visibility
 * from XML attributes and applies them, in that order, since applying needs both the views and the
 * read values. The back button finishes the host when its context is an Activity. Any child added
 * after the inflated layout, such as children written inside the toolbar tag, is moved into the
 * container.
 */
package com.dalneno.foregroundpaper.common.view.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.foregroundpaper.R;

/**
 * 自定义ToolBar
 */

public abstract class FLBaseToolBar extends LinearLayout implements TitleSetter {
    private TextView titleView;
    private ViewGroup toolBarContainer;
    private ImageView backItem;

    public ImageView getBackItem() {
        return backItem;
    }

    private String title;
    private int backItemVisibility;
    private int titleColor;
    private float titleMarginLeft;

    public FLBaseToolBar(Context context) {
        super(context);
        this.initView(context, null, 0);
    }

    public FLBaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs, 0);
    }

    public FLBaseToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor runs this, which calls the abstract id getters before subclass fields are
     * assigned, so overrides should return constants.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        findViews();
        readAttributes(attrs, defStyle);
        applyAttributes();
    }

    private void findViews() {
        toolBarContainer = findViewById(getToolBarContainerId());
        backItem = findViewById(getBackItemViewId());
        titleView = findViewById(getTitleViewId());
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // With null attrs, values come only from defStyle and the theme; otherwise the defaults
        // below apply: black, 0 and VISIBLE.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FLBaseToolBar, defStyle, 0);
        title = typedArray.getString(R.styleable.FLBaseToolBar_fl_title);
        titleColor = typedArray.getColor(R.styleable.FLBaseToolBar_fl_title_color,Color.BLACK);
        titleMarginLeft = typedArray.getDimension(R.styleable.FLBaseToolBar_fl_title_margin_left,0);
        // Read as a plain int and passed to setVisibility, so the attribute must hold one of
        // View's visibility constants, for example 8 for GONE.
        backItemVisibility = typedArray.getInt(R.styleable.FLBaseToolBar_fl_back_item_visibility,VISIBLE);
        // Returns the TypedArray for reuse, so it must not be read after this.
        typedArray.recycle();
    }

    protected void applyAttributes() {
        // This is called before the null check below, so the layout must supply the title view; a
        // missing title attribute gives null text.
        setTitle(title);
        if (titleView != null) {
            titleView.setTextColor(titleColor);
            // LayoutParams here is LinearLayout.LayoutParams, and setMargins also zeroes the top,
            // right and bottom margins. getDimension returns pixels as a float that the cast
            // truncates, for example 12.7 becomes 12.
            if (titleView.getLayoutParams() instanceof LayoutParams) {
                ((LayoutParams) titleView.getLayoutParams()).setMargins((int) titleMarginLeft,0,0,0);
            }
        }
        if (backItem != null) {
            backItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other context, such as a wrapper around an Activity, makes the click do
                    // nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
            backItem.setVisibility(backItemVisibility);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Runs for every child added to the toolbar itself, including children from XML added
        // after construction.
        moveExtraChildView();
    }

    /**
     * Only index 1 is moved. Each addition is moved at once, so index 1 always holds the newest
     * child and the inflated layout stays alone at index 0. For example, a toolbar tag with one
     * button inside ends with one child here and the button inside the container.
     */
    private void moveExtraChildView() {
        if (getChildCount() > 1) {
            View extraView = getChildAt(1);
            if (extraView.getParent() == this) {
                if (extraView.getParent() != null) {
                    ((ViewGroup) extraView.getParent()).removeView(extraView);
                }
                if (toolBarContainer != null && toolBarContainer instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) toolBarContainer;
                    // Children inflated inside this toolbar carry LinearLayout params and keep
                    // them; all others get wrap_content on both axes.
                    if (extraView.getLayoutParams() != null && extraView.getLayoutParams() instanceof LayoutParams) {
                        linearLayout.addView(extraView);
                    } else {
                        linearLayout.addView(extraView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
    }

    protected abstract int getLayoutResId();

    protected abstract int getTitleViewId();

    protected abstract int getBackItemViewId();

    protected abstract int getToolBarContainerId();

    public CharSequence getTitle() {
        // Like both setTitle overloads, this assumes the title view was found.
        return titleView.getText();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
