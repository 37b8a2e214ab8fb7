/*
 * When listening is on, each change of scroll state walks the rows attached at that moment: a rest
 * state resumes every animated cover, and any other state pauses them. Rows bound later during the
 * same scroll are not touched until the next change of state. With listening off, scrolling
 * behaves as a plain RecyclerView.
 */
package com.dalneno.videopaper.widget.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.widget.gifimageview.ScaleGifImageView;

/**
 * A RecyclerView that, once listening is enabled, pauses the animated covers (ScaleGifImageView)
 * of its rows while the list moves and plays them again when it comes to rest.
 */
public class ListenedRecyclerView extends RecyclerView {

    /**
     * Off by default, so nothing is paused or resumed until setEnableListen(true).
     */
    private boolean enableListen = false;

    public ListenedRecyclerView(Context context) {
        super(context);
    }

    public ListenedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEnableListen(boolean enableListen) {
        this.enableListen = enableListen;
    }

    public boolean isEnableListen() {
        return enableListen;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (!enableListen) {
            return;
        }
        // Dragging and settling both count as moving, so covers stay paused through a fling until
        // the list is idle again.
        boolean idle = state == SCROLL_STATE_IDLE;
        for (int i = 0; i < getChildCount(); i++) {
            applyToGifs(getChildAt(i), idle);
        }
    }

    /**
     * Searches depth-first through nested groups; once a ScaleGifImageView is found, its own
     * children are not searched.
     */
    private static void applyToGifs(View view, boolean play) {
        if (view instanceof ScaleGifImageView) {
            ScaleGifImageView gif = (ScaleGifImageView) view;
            if (play) {
                gif.resumeGif();
            } else {
                gif.pauseGif();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToGifs(group.getChildAt(i), play);
            }
        }
    }
}
