/*
 * Binds the activity's toolbar, tab layout, view pager and swipe refresh layout to views found by
 * id, each required to exist, and nulls all four on unbind. The mTabLayout and mViewPager fields
 * come from the tab_home and viewpaper_home ids, so a change to either side means updating both
 * the annotation and this binder.
 */
package com.dalneno.videopaper.goldcoin;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class GoldCoinPaymentsListActivity$$ViewBinder<T extends GoldCoinPaymentsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpaper_home, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.swipeRefreshLayout = null;
  }
}
