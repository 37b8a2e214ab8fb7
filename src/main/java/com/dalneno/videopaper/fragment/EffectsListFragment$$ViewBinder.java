/*
 * Binds EffectsListFragment's views by id into its fields and routes clicks on the settings icon
 * to its onClick. bind must run on the inflated layout before the fields are used. unbind clears
 * the four fields, but the click listener stays on its view.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class EffectsListFragment$$ViewBinder<T extends EffectsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout
    // mismatch shows up at bind time.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
    target.toolbarSeparator = view;
    view = finder.findRequiredView(source, R.id.effects_list_recycler_view, "field 'effectsListView'");
    target.effectsListView = finder.castView(view, R.id.effects_list_recycler_view, "field 'effectsListView'");
    view = finder.findRequiredView(source, R.id.view_load_state, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.view_load_state, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.img_effects_settings, "method 'onClick'");
    // The debouncing listener drops a click that follows another too quickly, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.toolbarSeparator = null;
    target.effectsListView = null;
    target.loadStateView = null;
  }
}
