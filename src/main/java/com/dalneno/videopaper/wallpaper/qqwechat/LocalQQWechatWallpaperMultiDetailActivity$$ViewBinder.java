/*
 * Fills the eight view fields of the detail activity from its layout and later clears them. bind
 * looks up each id in the given source through the Finder and casts the view to the field's type,
 * passing a field description along with each call. unbind sets all eight fields back to null,
 * after which the activity's code must not use them.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.view.preview.DetailPreviewView;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.tmall.ultraviewpager.UltraViewPager;

/**
 * T may be the activity or any subclass, since bind only writes fields the activity declares.
 */
public class LocalQQWechatWallpaperMultiDetailActivity$$ViewBinder<T extends LocalQQWechatWallpaperMultiDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = (LoadStateView) finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    view = finder.findRequiredView(source, R.id.entrance_layout, "field 'entranceLayout'");
    // entranceLayout is typed as plain View, so it needs no castView step.
    target.entranceLayout = view;
    view = finder.findRequiredView(source, R.id.entrance_preview, "field 'entrancePreview'");
    target.entrancePreview = (TextView) finder.castView(view, R.id.entrance_preview, "field 'entrancePreview'");
    view = finder.findRequiredView(source, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
    target.entranceSetTransparent = (TextView) finder.castView(view, R.id.entrance_set_transparent, "field 'entranceSetTransparent'");
    view = finder.findRequiredView(source, R.id.detail_preview, "field 'detailPreviewView'");
    target.detailPreviewView = (DetailPreviewView) finder.castView(view, R.id.detail_preview, "field 'detailPreviewView'");
    view = finder.findRequiredView(source, R.id.ultra_viewpager, "field 'ultraViewPager'");
    target.ultraViewPager = (UltraViewPager) finder.castView(view, R.id.ultra_viewpager, "field 'ultraViewPager'");
    view = finder.findRequiredView(source, R.id.banner_ad_view, "field 'nativeAdBannerView'");
    target.nativeAdBannerView = (NativeAdBannerView) finder.castView(view, R.id.banner_ad_view, "field 'nativeAdBannerView'");
  }

  @Override
  public void unbind(T target) {
    // Drops every view reference bind stored, so the activity no longer holds its views once
    // unbound.
    target.toolbar = null;
    target.loadStateView = null;
    target.entranceLayout = null;
    target.entrancePreview = null;
    target.entranceSetTransparent = null;
    target.detailPreviewView = null;
    target.ultraViewPager = null;
    target.nativeAdBannerView = null;
  }
}
