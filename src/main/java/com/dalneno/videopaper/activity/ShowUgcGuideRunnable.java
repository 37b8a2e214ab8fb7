/*
 * Makes MainActivity's ugcGuideRl visible, reached through the listener's activity field;
 * UgcGuideListener.dismiss posts it on the UI thread.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

class ShowUgcGuideRunnable implements Runnable {
    final UgcGuideListener guideListener;

    ShowUgcGuideRunnable(UgcGuideListener guideListener){
        this.guideListener = guideListener;
    }
    @Override
    public void run() {
        guideListener.activity.ugcGuideRl.setVisibility(View.VISIBLE);
    }
}
