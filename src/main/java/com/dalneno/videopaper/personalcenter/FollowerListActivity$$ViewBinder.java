/*
 * Binds FollowerListActivity's title, back button, list view, subscribe tips layout and empty-list
 * layout by resource id, and sets those five fields back to null in unbind. The fields are written
 * directly, so none of them can be private in the activity.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * Fills the view fields of FollowerListActivity from the inflated root; all are required.
 */
public class FollowerListActivity$$ViewBinder<T extends FollowerListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error message raised when the layout lacks the id.
    view = finder.findRequiredView(source, R.id.follower_title, "field 'followerTitle'");
    target.followerTitle = finder.castView(view, R.id.follower_title, "field 'followerTitle'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.follower_list, "field 'followerListView'");
    target.followerListView = finder.castView(view, R.id.follower_list, "field 'followerListView'");
    view = finder.findRequiredView(source, R.id.subscribe_tips_layout, "field 'subscribeTipsLayout'");
    target.subscribeTipsLayout = finder.castView(view, R.id.subscribe_tips_layout, "field 'subscribeTipsLayout'");
    view = finder.findRequiredView(source, R.id.follower_list_nodate_layout, "field 'followerListNodateLayout'");
    target.followerListNodateLayout = finder.castView(view, R.id.follower_list_nodate_layout, "field 'followerListNodateLayout'");
  }

  /**
   * Must clear the same five fields that bind assigns, so the activity no longer refers to its
   * views once unbound.
   */
  @Override
  public void unbind(T target) {
    target.followerTitle = null;
    target.backBtn = null;
    target.followerListView = null;
    target.subscribeTipsLayout = null;
    target.followerListNodateLayout = null;
  }
}
