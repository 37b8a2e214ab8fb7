/*
 * A debounced click listener that passes the tapped view to the unit detail activity's shared
 * onViewClicked handler. Butter Knife suppresses rapid repeat taps.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UnitDetailBinderClickListener extends DebouncingOnClickListener {
    final UnitDetailActivity$$ViewBinder unitDetailBinder;
    final UnitDetailActivity unitDetailActivity;

    UnitDetailBinderClickListener(UnitDetailActivity$$ViewBinder unitDetailBinder, UnitDetailActivity unitDetailActivity) {

        this.unitDetailBinder = unitDetailBinder;
        this.unitDetailActivity = unitDetailActivity;
    }

    @Override
    public void doClick(View view) {
        unitDetailActivity.onViewClicked(view);
    }
}
