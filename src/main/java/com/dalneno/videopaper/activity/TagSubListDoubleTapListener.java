/*
 * Detects a double tap by storing each click's time in the view's tag, and scrolls the list to the
 * top when two clicks land less than 300 ms apart.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class TagSubListDoubleTapListener implements View.OnClickListener {
    final TagSubListActivity tagSubListActivity;

    TagSubListDoubleTapListener(TagSubListActivity tagSubListActivity) {
        this.tagSubListActivity = tagSubListActivity;
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Long tag counts as time 0, so the first click is never a double tap.
        Long lastClickTime = 0L;
        Object tagClickObj = v.getTag();
        if (tagClickObj != null && tagClickObj instanceof Long) {
            lastClickTime = (Long) tagClickObj;
        }

        long curClickTime = System.currentTimeMillis();
        // Example: clicks at 1000 and 1250 ms give 250, which is under 300, so the list scrolls.
        if (curClickTime - lastClickTime < 300) {
            if (tagSubListActivity.recyclerView != null) {
                tagSubListActivity.recyclerView.scrollToPosition(0);
            }
        }

        v.setTag(System.currentTimeMillis());
    }
}
