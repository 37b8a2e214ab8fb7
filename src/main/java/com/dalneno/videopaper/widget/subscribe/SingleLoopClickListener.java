package com.dalneno.videopaper.widget.subscribe;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Bound by number in SubscribeSortPopwindow$$ViewBinder: a tap on this sort option goes to the
 * popup's onViewClicked.
 */
class SingleLoopClickListener extends DebouncingOnClickListener {
    final SubscribeSortPopwindow$$ViewBinder binder;
    final SubscribeSortPopwindow target;

    SingleLoopClickListener(SubscribeSortPopwindow$$ViewBinder binder, SubscribeSortPopwindow target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View v) {
        target.onViewClicked(v);
    }
}
