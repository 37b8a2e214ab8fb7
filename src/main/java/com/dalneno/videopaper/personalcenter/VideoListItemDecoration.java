/*
 * Gives every item in the video RecyclerView a margin of 1 dp on all four sides, so neighbouring
 * items end up 2 dp apart.
 */
package com.dalneno.videopaper.personalcenter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalneno.corelib.util.ScreenUtils;

class VideoListItemDecoration extends RecyclerView.ItemDecoration {

    final PersonalCenterCommonVideoListView view;

    VideoListItemDecoration(PersonalCenterCommonVideoListView view) {
        this.view = view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The dp value is converted to pixels with the list view's context on every call; for
        // example, 1 dp is about 3 px at a density of 3.
        int space = ScreenUtils.dipToPx(this.view.context, 1.0f); // 间距1dp
        outRect.left = space;
        outRect.bottom = space;
        outRect.right = space;
        outRect.top = space;
    }
}
