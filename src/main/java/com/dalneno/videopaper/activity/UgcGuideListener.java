/*
 * Overlay callback tied to MainActivity's guide layout: show() posts HideUgcGuideRunnable and
 * dismiss() posts ShowUgcGuideRunnable, both through runOnUiThread, so the view changes run on the
 * main thread whichever thread calls them.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.widget.Overlay;

class UgcGuideListener implements Overlay {
    final MainActivity activity;
    UgcGuideListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void show() {
        activity.runOnUiThread(new HideUgcGuideRunnable(this));
    }

    @Override
    public void dismiss() {
        activity.runOnUiThread(new ShowUgcGuideRunnable(this));
    }
}
