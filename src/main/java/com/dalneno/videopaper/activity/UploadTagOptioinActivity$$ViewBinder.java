/*
 * Fills the app bar, toolbar, load-state and list fields of UploadTagOptioinActivity or its
 * subclasses from the inflated root, and nulls the same four fields in unbind.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class UploadTagOptioinActivity$$ViewBinder<T extends UploadTagOptioinActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is required, so a missing id throws during bind, and the description names the
        // field in that error.
        view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
        target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
        target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
        // castView casts to the declared type of recyclerView, so a layout view of another type
        // fails here as well.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.appbar = null;
        target.toolbar = null;
        target.loadStateView = null;
        target.recyclerView = null;
    }
}
