/*
 * Binds the static wallpaper detail screen's views by id into the activity's fields: the toolbar,
 * the preview image, the price block and price text, the VIP price hint, the preview, set-desktop
 * and set-lock entrances, the detail preview view and the load state view. unbind clears them all
 * again.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class StaticWallpaperDetailActivity$$ViewBinder<T extends StaticWallpaperDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id must be present in the layout, or binding stops with an error that names the field.
   * Views are cast to each field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.iv_preview, "field 'ivPreview'");
    target.ivPreview = finder.castView(view, R.id.iv_preview, "field 'ivPreview'");
    // layoutPrice and vipPriceHint are assigned without castView, so their fields only need to be
    // Views. This lets the layout use any view type for them.
    view = finder.findRequiredView(source, R.id.layout_price, "field 'layoutPrice'");
    target.layoutPrice = view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.vip_price_hint, "field 'vipPriceHint'");
    target.vipPriceHint = view;
    view = finder.findRequiredView(source, R.id.entrance_preview, "field 'entrancePreview'");
    target.entrancePreview = finder.castView(view, R.id.entrance_preview, "field 'entrancePreview'");
    view = finder.findRequiredView(source, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
    target.entranceSetDesktop = finder.castView(view, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
    view = finder.findRequiredView(source, R.id.entrance_set_lock, "field 'entranceSetLock'");
    target.entranceSetLock = finder.castView(view, R.id.entrance_set_lock, "field 'entranceSetLock'");
    view = finder.findRequiredView(source, R.id.detail_preview, "field 'detailPreviewView'");
    target.detailPreviewView = finder.castView(view, R.id.detail_preview, "field 'detailPreviewView'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
  }

  /**
   * Nulls each of the ten fields bind set, so the activity keeps no references to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ivPreview = null;
    target.layoutPrice = null;
    target.tvPrice = null;
    target.vipPriceHint = null;
    target.entrancePreview = null;
    target.entranceSetDesktop = null;
    target.entranceSetLock = null;
    target.detailPreviewView = null;
    target.loadStateView = null;
  }
}
