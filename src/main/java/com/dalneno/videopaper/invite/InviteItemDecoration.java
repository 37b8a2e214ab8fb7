/*
 * Gives every cell the same inset on all sides, so two neighbouring cells are 2 × space apart (20
 * px for space 10), and edge cells sit one space in.
 */
package com.dalneno.videopaper.invite;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 好友格子四周留出相同的空白(px).
 */
public class InviteItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public InviteItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
