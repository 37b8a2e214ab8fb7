/*
 * Forwards a click to SettingsActivity.onViewClicked with the clicked view. Because it extends
 * butterknife's DebouncingOnClickListener, doClick runs in place of onClick and rapid repeat taps
 * are filtered.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingsButtonClickListener1 extends DebouncingOnClickListener  {

    final SettingsActivity$$ViewBinder binder;
    final SettingsActivity activity;

    SettingsButtonClickListener1(SettingsActivity$$ViewBinder binder, SettingsActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onViewClicked(v);
    }

}
