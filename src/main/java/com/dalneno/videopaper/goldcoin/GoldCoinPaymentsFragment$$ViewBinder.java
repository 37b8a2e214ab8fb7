/*
 * Binds the fragment's recycler_view and load_state_view fields to views found by id in the
 * inflated layout, and clears them on unbind. findRequiredView fails with the given field
 * description if an id is missing, so both views must exist in the layout.
 */
package com.dalneno.videopaper.goldcoin;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class GoldCoinPaymentsFragment$$ViewBinder<T extends GoldCoinPaymentsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.loadStateView = null;
  }
}
