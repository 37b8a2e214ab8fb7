/*
 * Binds the toolbar, list, load-state and refresh views of OrderListActivity or its subclasses,
 * and nulls the same four fields in unbind.
 */
package com.dalneno.videopaper.activity.buy;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * Fills the view fields of OrderListActivity from the inflated root; all are required.
 */
public class OrderListActivity$$ViewBinder<T extends OrderListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The field rvRecommendTag is filled from R.id.recycler_view, so the field's name does not
    // match the id it reads.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'rvRecommendTag'");
    target.rvRecommendTag = finder.castView(view, R.id.recycler_view, "field 'rvRecommendTag'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears every field that bind set, in the same order.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.rvRecommendTag = null;
    target.loadStateView = null;
    target.swipeRefreshLayout = null;
  }
}
