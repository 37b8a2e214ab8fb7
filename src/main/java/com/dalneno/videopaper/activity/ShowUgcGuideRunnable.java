package com.dalneno.videopaper.activity;

import android.view.View;

class ShowUgcGuideRunnable implements Runnable {
    final UgcGuideListener adListener;

    ShowUgcGuideRunnable(UgcGuideListener adListener){
        this.adListener = adListener;
    }
    @Override
    public void run() {
        // Only makes the guide visible; no report flag is set here.
        adListener.activity.ugcGuideRl.setVisibility(View.VISIBLE);
    }
}
