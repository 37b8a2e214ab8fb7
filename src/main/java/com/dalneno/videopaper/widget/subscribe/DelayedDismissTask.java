package com.dalneno.videopaper.widget.subscribe;

/**
 * Closes the sort popup; posted with a delay so the new highlight shows first.
 */
class DelayedDismissTask implements Runnable {
    final SubscribeSortPopwindow popwindow;

    DelayedDismissTask(SubscribeSortPopwindow popwindow) {
        this.popwindow = popwindow;
    }

    @Override
    public void run() {
        if (popwindow.isShowing()) {
            popwindow.dismiss();
        }
    }
}
