/*
 * Sets MainActivity's ugcGuideRl, reached through the listener's activity field, to GONE and
 * clears the "tag_is_show_ugc_user_guide" flag through ActionReporter; UgcGuideListener.show posts
 * it on the UI thread.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.util.prefs.ActionReporter;

class HideUgcGuideRunnable implements Runnable {
    final UgcGuideListener guideListener;
    HideUgcGuideRunnable(UgcGuideListener guideListener){
        this.guideListener = guideListener;
    }
    @Override
    public void run() {
        guideListener.activity.ugcGuideRl.setVisibility(View.GONE);
        ActionReporter.clearFlag("tag_is_show_ugc_user_guide");
    }
}
