package com.dalneno.videopaper.message;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * Fills the view fields of MessageListActivity from the inflated root; all are required.
 */
public class MessageListActivity$$ViewBinder<T extends MessageListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_view_super_user, "field 'superUserRecyclerView'");
    target.superUserRecyclerView = finder.castView(view, R.id.recycler_view_super_user, "field 'superUserRecyclerView'");
    view = finder.findRequiredView(source, R.id.super_user_layout, "field 'superUserLayout'");
    target.superUserLayout = finder.castView(view, R.id.super_user_layout, "field 'superUserLayout'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.loadStateView = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.superUserRecyclerView = null;
    target.superUserLayout = null;
  }
}
