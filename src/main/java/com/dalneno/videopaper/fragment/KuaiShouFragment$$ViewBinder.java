/*
 * Looks up the view with id kuaishou_viewpaper_home in the source and stores it in the target's
 * mViewPager, failing through findRequiredView if that view is absent; unbind sets the field back
 * to null.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class KuaiShouFragment$$ViewBinder<T extends KuaiShouFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kuaishou_viewpaper_home, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.kuaishou_viewpaper_home, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
  }
}
