/*
 * Posted to the view's handler when a load returns no authors; it removes the whole strip from the
 * layout with GONE.
 */
package com.dalneno.videopaper.search.superman;

import android.view.View;

class HideViewRunnable implements Runnable {

    final LoadSupermanRunnable owner;

    HideViewRunnable(LoadSupermanRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.setVisibility(View.GONE);
    }
}
