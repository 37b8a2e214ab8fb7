/*
 * Connects five view fields of MyDownloadFragment to their layout views for ButterKnife. bind
 * looks up each id in the source, casts the view to the field's type and assigns it; unbind sets
 * the same five fields back to null. Each description string names the field, so a failed lookup
 * or cast reports which field it was.
 */
package com.dalneno.videopaper.activity.download.fragment;

import android.view.View;

import com.dalneno.videopaper.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the five layout fields by id. findRequiredView throws if the layout lacks one of them.
 */
public class MyDownloadFragment$$ViewBinder<T extends MyDownloadFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Every field follows the same pair of steps: find the required view by id, then cast it to
    // the field's type with castView.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.layout_my_subscribe_delete, "field 'layoutMySubscribeDelete'");
    target.layoutMySubscribeDelete = finder.castView(view, R.id.layout_my_subscribe_delete, "field 'layoutMySubscribeDelete'");
    view = finder.findRequiredView(source, R.id.tv_my_download_select_all, "field 'tvMyDownloadSelectAll'");
    target.tvMyDownloadSelectAll = finder.castView(view, R.id.tv_my_download_select_all, "field 'tvMyDownloadSelectAll'");
    view = finder.findRequiredView(source, R.id.tv_my_download_do_delete, "field 'tvMyDownloadDoDelete'");
    target.tvMyDownloadDoDelete = finder.castView(view, R.id.tv_my_download_do_delete, "field 'tvMyDownloadDoDelete'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
  }

  /**
   * Clears the view references so the fragment stops holding them after unbind.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.layoutMySubscribeDelete = null;
    target.tvMyDownloadSelectAll = null;
    target.tvMyDownloadDoDelete = null;
    target.loadStateView = null;
  }
}
