/*
 * Runnable that closes the start-side drawer of MainActivity's drawer layout, and does nothing
 * while the activity's mDrawerContent reference is null.
 */
package com.dalneno.videopaper.activity;

import android.support.v4.view.GravityCompat;

class CloseDrawerRunnable implements Runnable {
    final MainActivity activity;

    CloseDrawerRunnable(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.mDrawerContent != null){
            activity.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}
