/*
 * Binds views for LocalVideoListActivity. bind looks up recyclerView, loadStateView and toolbar by
 * id in the source and casts each into the activity's field of the same name. unbind sets those
 * fields back to null so the activity stops holding the views.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class LocalVideoListActivity$$ViewBinder<T extends LocalVideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the field when the layout lacks the id, instead
    // of assigning null.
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
