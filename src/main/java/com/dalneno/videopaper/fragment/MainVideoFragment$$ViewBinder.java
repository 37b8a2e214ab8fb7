/*
 * Copies the views of the fragment's layout into the fragment's fields and clears them again. bind
 * looks up each id through the finder, which requires the view to be present, and casts it to the
 * type of the field it fills. unbind nulls the same nine fields so the fragment keeps no view
 * references after teardown. The text passed with each lookup names the field that the view is
 * for.
 */
package com.dalneno.videopaper.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * T is limited to MainVideoFragment so the package-private fields of that class, in the same
 * package, can be assigned directly.
 */
public class MainVideoFragment$$ViewBinder<T extends com.dalneno.videopaper.fragment.MainVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each result is stored before the next lookup replaces
    // it.
    View view;
    view = finder.findRequiredView(source, R.id.container_toolbar_navigation, "field 'containerToolbarNavigation'");
    target.containerToolbarNavigation = finder.castView(view, R.id.container_toolbar_navigation, "field 'containerToolbarNavigation'");
    view = finder.findRequiredView(source, R.id.tv_toolbar_nav_badge, "field 'tvToolbarNavBadge'");
    target.tvToolbarNavBadge = finder.castView(view, R.id.tv_toolbar_nav_badge, "field 'tvToolbarNavBadge'");
    view = finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_paper_main_video, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_paper_main_video, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.drawer_content, "field 'mDrawerContent'");
    target.mDrawerContent = finder.castView(view, R.id.drawer_content, "field 'mDrawerContent'");
    view = finder.findRequiredView(source, R.id.main_activity_tools_search, "field 'searchLayout'");
    target.searchLayout = finder.castView(view, R.id.main_activity_tools_search, "field 'searchLayout'");
    view = finder.findRequiredView(source, R.id.ic_video_record, "field 'recordLayout'");
    target.recordLayout = finder.castView(view, R.id.ic_video_record, "field 'recordLayout'");
    view = finder.findRequiredView(source, R.id.iv_float_btn_open_setting, "field 'ivSettingBtn'");
    // Stored without castView because ivSettingBtn and ivGetVipBtn are declared as plain View.
    target.ivSettingBtn = view;
    view = finder.findRequiredView(source, R.id.iv_float_btn_get_vip, "field 'ivGetVipBtn'");
    target.ivGetVipBtn = view;
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so a field added there must be added here too.
    target.containerToolbarNavigation = null;
    target.tvToolbarNavBadge = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mDrawerContent = null;
    target.searchLayout = null;
    target.recordLayout = null;
    target.ivSettingBtn = null;
    target.ivGetVipBtn = null;
  }
}
