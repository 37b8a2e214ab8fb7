/*
 * Connects seven views from the inflated layout to the fields of SeriesDetailActivity, and clears
 * them on unbind. The first five ids it binds here also appear in NativeSeriesDetailActivity's
 * binder, where the toolbar is the only binding.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dalneno.videopaper.R;

public class SeriesDetailActivity$$ViewBinder<T extends SeriesDetailActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The two ids at the top, toolbar_bottom and container_series_detail, exist only in this
    // binder. Each lookup throws if the id is missing, and the quoted field name appears in the
    // error.
    view = finder.findRequiredView(source, R.id.toolbar_bottom, "field 'toolbarBottom'");
    target.toolbarBottom = finder.castView(view, R.id.toolbar_bottom, "field 'toolbarBottom'");
    view = finder.findRequiredView(source, R.id.container_series_detail, "field 'containerSeriesDetail'");
    target.containerSeriesDetail = finder.castView(view, R.id.container_series_detail, "field 'containerSeriesDetail'");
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
   * Sets all seven fields back to null so that no view references outlive the binding.
   */
  @Override public void unbind(T target) {
    target.toolbarBottom = null;
    target.containerSeriesDetail = null;
    target.btnDlState = null;
    target.loadStateView = null;
    target.tvVideoInfoSize = null;
    target.seriesDetailVideoGallery = null;
    target.toolbar = null;
  }
}
