/*
 * Binds views for NativeListActivity. bind looks up recyclerView, loadStateView and toolbar by id
 * in the source and casts each into the activity's field of the same name. unbind sets all three
 * back to null.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class NativeListActivity$$ViewBinder<T extends NativeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView raises an error naming the field if the layout has no view with this id, so
    // a layout missing it fails at bind time.
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
    target.loadStateView = finder.castView((View) finder.findRequiredView(source, R.id.loadStateView, "field 'loadStateView'"), R.id.loadStateView, "field 'loadStateView'");
    target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.loadStateView = null;
    target.toolbar = null;
  }
}
