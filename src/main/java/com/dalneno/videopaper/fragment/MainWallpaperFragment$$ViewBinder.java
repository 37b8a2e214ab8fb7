/*
 * Looks up the five views of MainWallpaperFragment by resource id in the given source and stores
 * them on the fragment's fields. findRequiredView takes a field description that ButterKnife uses
 * in its error when the view is missing. castView converts the view to the field's declared type.
 * tvSearch and searchLayout are plain View fields, so they need no cast.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MainWallpaperFragment$$ViewBinder<T extends MainWallpaperFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpaper_home, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.tvSearch = view;
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = view;
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to the released views.
   */
  @Override public void unbind(T target) {
    target.mTabLayout = null;
    target.mViewPager = null;
    target.swipeRefreshLayout = null;
    target.tvSearch = null;
    target.searchLayout = null;
  }
}
