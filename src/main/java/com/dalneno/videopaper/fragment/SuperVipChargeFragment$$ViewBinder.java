/*
 * ButterKnife binder for SuperVipChargeFragment. bind assigns the title, the charge button, both
 * payment options, the charge set view, the protocol text, the rights title, the recommend
 * resource layout and the rights list. It also routes clicks on the charge button, both payment
 * options and the two payment labels to the fragment's single onClick(View). Every lookup is
 * required, so a missing id or wrong type throws during bind; unbind only clears the fields.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class SuperVipChargeFragment$$ViewBinder<T extends SuperVipChargeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vip_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.vip_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btn_charge_now, "field 'chargeNowView' and method 'onClick'");
    target.chargeNowView = finder.castView(view, R.id.btn_charge_now, "field 'chargeNowView'");
    // Debounced listener: after one click, ButterKnife ignores further clicks until its posted
    // re-enable runs, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_webchat_pay, "field 'wechatPay' and method 'onClick'");
    target.wechatPay = finder.castView(view, R.id.rb_webchat_pay, "field 'wechatPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_alipay, "field 'alipay' and method 'onClick'");
    target.alipay = finder.castView(view, R.id.rb_alipay, "field 'alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.vcsv_chargeset_view, "field 'chargeSetView'");
    target.chargeSetView = finder.castView(view, R.id.vcsv_chargeset_view, "field 'chargeSetView'");
    view = finder.findRequiredView(source, R.id.tv_charge_protocol_view, "field 'protocolView'");
    target.protocolView = finder.castView(view, R.id.tv_charge_protocol_view, "field 'protocolView'");
    view = finder.findRequiredView(source, R.id.vip_rights_title, "field 'tvRightsTitle'");
    target.tvRightsTitle = finder.castView(view, R.id.vip_rights_title, "field 'tvRightsTitle'");
    view = finder.findRequiredView(source, R.id.layout_recommend_resource, "field 'layoutRecommendResource'");
    target.layoutRecommendResource = finder.castView(view, R.id.layout_recommend_resource, "field 'layoutRecommendResource'");
    view = finder.findRequiredView(source, R.id.vip_rights_recycler_view, "field 'vipRightsRecyclerView'");
    target.vipRightsRecyclerView = finder.castView(view, R.id.vip_rights_recycler_view, "field 'vipRightsRecyclerView'");
    // The text labels beside the payment options have no field and only forward clicks. Because
    // every listener calls the same onClick, the fragment has to tell the sources apart by the
    // view passed in, for example by its id.
    view = finder.findRequiredView(source, R.id.tv_webchat_pay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_alipay, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The click listeners set in bind are not removed here, and they still call target if their
   * views outlive the unbinding.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.chargeNowView = null;
    target.wechatPay = null;
    target.alipay = null;
    target.chargeSetView = null;
    target.protocolView = null;
    target.tvRightsTitle = null;
    target.layoutRecommendResource = null;
    target.vipRightsRecyclerView = null;
  }
}
