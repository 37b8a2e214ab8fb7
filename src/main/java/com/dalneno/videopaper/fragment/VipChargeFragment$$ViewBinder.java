/*
 * ButterKnife binder for VipChargeFragment. It fills fourteen view fields: toolbar, charge button,
 * protocol text, login text, avatar, VIP icon, user name, expiry text, tab layout, view pager,
 * swipe refresh layout, back view, app bar and header background. The charge button, login text,
 * avatar and the FAQ and order icons all send debounced clicks to one onClick(View), which has to
 * branch on the clicked view. Each lookup is required, so a missing id or wrong type throws during
 * bind; unbind nulls every field but leaves the listeners in place.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class VipChargeFragment$$ViewBinder<T extends VipChargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.btn_charge_now, "field 'chargeNowView' and method 'onClick'");
    target.chargeNowView = finder.castView(view, R.id.btn_charge_now, "field 'chargeNowView'");
    // Debouncing drops a repeat click that arrives before ButterKnife re-enables clicks, so a
    // double tap on the charge button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_charge_protocol_view, "field 'protocolView'");
    target.protocolView = finder.castView(view, R.id.tv_charge_protocol_view, "field 'protocolView'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'loginView' and method 'onClick'");
    target.loginView = finder.castView(view, R.id.tv_login, "field 'loginView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_user_head, "field 'userHeadView' and method 'onClick'");
    target.userHeadView = finder.castView(view, R.id.img_user_head, "field 'userHeadView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_icon_vip, "field 'userIconVip'");
    target.userIconVip = finder.castView(view, R.id.user_icon_vip, "field 'userIconVip'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'userNameView'");
    target.userNameView = finder.castView(view, R.id.tv_user_name, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.tv_expire_datetime, "field 'userExpireDatetimeView'");
    target.userExpireDatetimeView = finder.castView(view, R.id.tv_expire_datetime, "field 'userExpireDatetimeView'");
    view = finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_home, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpaper_home, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    // toolbarBack, and headBackground below it, take the found View as is with no castView,
    // because their fields hold plain Views. No click is bound to the back view here.
    view = finder.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack'");
    target.toolbarBack = view;
    view = finder.findRequiredView(source, R.id.appbar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.rl_vip_info_layout, "field 'headBackground'");
    target.headBackground = view;
    // The FAQ and order icons are bound for clicks only; the fragment keeps no field referencing
    // them.
    view = finder.findRequiredView(source, R.id.iv_faq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_order, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls all fourteen fields set by bind; the listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.chargeNowView = null;
    target.protocolView = null;
    target.loginView = null;
    target.userHeadView = null;
    target.userIconVip = null;
    target.userNameView = null;
    target.userExpireDatetimeView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.swipeRefreshLayout = null;
    target.toolbarBack = null;
    target.appBarLayout = null;
    target.headBackground = null;
  }
}
