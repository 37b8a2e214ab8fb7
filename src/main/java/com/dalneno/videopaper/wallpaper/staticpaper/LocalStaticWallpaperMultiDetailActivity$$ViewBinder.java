/*
 * Binds the views of the multi-wallpaper detail layout to the activity's package-visible fields
 * and clears them again. bind looks up each required view in source by resource id through the
 * ButterKnife Finder, casts it to the field's declared type and stores it on target. unbind sets
 * the same ten fields back to null. bind has to run after the layout is inflated, since every
 * lookup is against views already present in source.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.tmall.ultraviewpager.UltraViewPager;

public class LocalStaticWallpaperMultiDetailActivity$$ViewBinder<T extends LocalStaticWallpaperMultiDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each string argument names the target field so that ButterKnife's error for a missing view, or
   * for a view of the wrong type, points at that field. A layout lacking any of these ids fails
   * here rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.<LoadStateView>castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.entrance_layout, "field 'entranceLayout'");
    // entranceLayout is declared as a plain View, so the found view is assigned directly without
    // castView.
    target.entranceLayout = view;
    view = finder.findRequiredView(source, R.id.entrance_preview, "field 'entrancePreview'");
    target.entrancePreview = finder.<TextView>castView(view, R.id.entrance_preview, "field 'entrancePreview'");
    view = finder.findRequiredView(source, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
    target.entranceSetDesktop = finder.<TextView>castView(view, R.id.entrance_set_desktop, "field 'entranceSetDesktop'");
    view = finder.findRequiredView(source, R.id.entrance_set_lock, "field 'entranceSetLock'");
    target.entranceSetLock = finder.<TextView>castView(view, R.id.entrance_set_lock, "field 'entranceSetLock'");
    view = finder.findRequiredView(source, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
    target.entranceSetTransparent = finder.<TextView>castView(view, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
    view = finder.findRequiredView(source, R.id.detail_preview, "field 'detailPreviewView'");
    target.detailPreviewView = finder.<DetailPreviewView>castView(view, R.id.detail_preview, "field 'detailPreviewView'");
    view = finder.findRequiredView(source, R.id.ultra_viewpager, "field 'ultraViewPager'");
    target.ultraViewPager = finder.<UltraViewPager>castView(view, R.id.ultra_viewpager, "field 'ultraViewPager'");
    view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    target.nativeAdBannerView = finder.<NativeAdBannerView>castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
  }

  /**
   * Drops every reference that bind stored, so the activity holds no views after unbinding; the
   * order of the assignments has no effect.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.loadStateView = null;
    target.entranceLayout = null;
    target.entrancePreview = null;
    target.entranceSetDesktop = null;
    target.entranceSetLock = null;
    target.entranceSetTransparent = null;
    target.detailPreviewView = null;
    target.ultraViewPager = null;
    target.nativeAdBannerView = null;
  }
}
