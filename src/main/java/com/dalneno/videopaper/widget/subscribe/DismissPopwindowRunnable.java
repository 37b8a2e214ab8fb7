/*
 * Runnable that dismisses the given sort popup when run, so a dismissal can be posted for later.
 */
package com.dalneno.videopaper.widget.subscribe;

class DismissPopwindowRunnable implements Runnable {

    final SubscribeSortPopwindow popwindow;

    DismissPopwindowRunnable(SubscribeSortPopwindow popwindow) {

        this.popwindow = popwindow;
    }

    @Override
    public void run() {
        popwindow.dismiss();
    }
}
