/*
 * Binds the template rank fragment's recycler view and load state view by id, and clears both on
 * unbind. Binding fails with the field name if either id is missing.
 */
package com.dalneno.videopaper.wallpaper.templateworks;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class TemplateRankFragment$$ViewBinder<T extends TemplateRankFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
  }

  /**
   * Releases both views, so the fragment does not hold them after unbinding.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.loadStateView = null;
  }
}
