/*
 * Supplies FLBaseToolBar with the layout resource and the ids of the title, back item and action
 * container inside it. setBottomLineGone looks up the bottom line by its own id each time it is
 * called.
 */
package com.dalneno.foregroundpaper.mainbundle.views.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.common.view.toolbar.FLBaseToolBar;

/**
 * The paper screens' title bar: back item, title, room for extra actions, and a line under it
 * that a screen may hide.
 */
public class FPToolBar extends FLBaseToolBar {

    public FPToolBar(Context context) {
        super(context);
    }

    public FPToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FPToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fp_view_toolbar;
    }

    @Override
    protected int getTitleViewId() {
        return R.id.fp_toolbar_title;
    }

    @Override
    protected int getBackItemViewId() {
        return R.id.fp_toolbar_back;
    }

    @Override
    protected int getToolBarContainerId() {
        return R.id.fp_toolbar_container;
    }

    public void setBottomLineGone(boolean gone) {
        // Looked up on each call rather than kept in a field.
        View line = findViewById(R.id.fp_toolbar_bottom_line);
        if (line != null) {
            // GONE rather than INVISIBLE, so the hidden line also frees its height. If the layout
            // has no view with that id, the call does nothing.
            line.setVisibility(gone ? GONE : VISIBLE);
        }
    }
}
