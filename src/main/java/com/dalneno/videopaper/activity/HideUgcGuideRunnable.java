package com.dalneno.videopaper.activity;

import android.view.View;

import com.dalneno.corelib.util.prefs.ActionReporter;

class HideUgcGuideRunnable implements Runnable {
    final UgcGuideListener adListener;
    HideUgcGuideRunnable(UgcGuideListener adListener){
        this.adListener = adListener;
    }
    @Override
    public void run() {
        // Hiding the guide and clearing its report flag always happen together.
        adListener.activity.ugcGuideRl.setVisibility(View.GONE);
        ActionReporter.clearFlag("tag_is_show_ugc_user_guide");
    }
}
