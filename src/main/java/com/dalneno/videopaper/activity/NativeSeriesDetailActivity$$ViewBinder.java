/*
 * Connects five views from the inflated layout to the fields of NativeSeriesDetailActivity, and
 * clears those fields again on unbind.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dalneno.videopaper.R;

public class NativeSeriesDetailActivity$$ViewBinder<T extends NativeSeriesDetailActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is missing from the source, and the quoted field name goes
    // into that error message. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.btn_dl_state, "field 'btnDlState'");
    target.btnDlState = finder.castView(view, R.id.btn_dl_state, "field 'btnDlState'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.tv_video_info_size, "field 'tvVideoInfoSize'");
    target.tvVideoInfoSize = finder.castView(view, R.id.tv_video_info_size, "field 'tvVideoInfoSize'");
    view = finder.findRequiredView(source, R.id.series_detail_video_gallery, "field 'seriesDetailVideoGallery'");
    target.seriesDetailVideoGallery = finder.castView(view, R.id.series_detail_video_gallery, "field 'seriesDetailVideoGallery'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Sets the same five fields back to null, so the activity stops holding references to its views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnDlState = null;
    target.loadStateView = null;
    target.tvVideoInfoSize = null;
    target.seriesDetailVideoGallery = null;
    target.toolbar = null;
  }
}
