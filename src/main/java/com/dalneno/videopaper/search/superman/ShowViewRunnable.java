/*
 * Runs on the view's handler after a successful load. It makes the view visible, replaces the
 * adapter's items with the loaded list and redraws the list.
 */
package com.dalneno.videopaper.search.superman;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final LoadSupermanRunnable owner;

    ShowViewRunnable(LoadSupermanRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.setVisibility(View.VISIBLE);
        owner.view.adapter.setItems(owner.items);
        owner.view.adapter.notifyDataSetChanged();
    }
}
