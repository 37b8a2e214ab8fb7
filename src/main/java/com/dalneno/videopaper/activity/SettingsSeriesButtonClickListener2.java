/*
 * Debounced click handler built on butterknife's DebouncingOnClickListener: doClick passes the
 * clicked view to SettingsSeriesActivity.onViewClicked, and the binder is stored beside the
 * activity.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingsSeriesButtonClickListener2 extends DebouncingOnClickListener {

    final SettingsSeriesActivity$$ViewBinder binder;
    final SettingsSeriesActivity activity;

    SettingsSeriesButtonClickListener2(SettingsSeriesActivity$$ViewBinder binder, SettingsSeriesActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View v) {
        activity.onViewClicked(v);
    }


}
