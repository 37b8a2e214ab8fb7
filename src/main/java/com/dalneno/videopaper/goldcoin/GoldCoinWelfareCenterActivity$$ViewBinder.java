/*
 * Binds the welfare center activity's layout to its fields and click handler through ButterKnife's
 * ViewBinder contract. bind looks up each required view by id in the source and casts it where the
 * field has a narrower type, assigning nine fields. It then attaches a debouncing click listener
 * to six more ids, and each listener forwards to the activity's single onClick, which tells them
 * apart by view id. unbind later clears the nine field references.
 */
package com.dalneno.videopaper.goldcoin;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.dalneno.videopaper.R;

public class GoldCoinWelfareCenterActivity$$ViewBinder<T extends com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup. findRequiredView fails, quoting the field or
    // method description, when an id is absent from the inflated layout, so every id named here
    // must exist in it.
    View view;
    view = finder.findRequiredView(source, R.id.tv_coin_num, "field 'tvCoinInfo'");
    target.tvCoinInfo = finder.castView(view, R.id.tv_coin_num, "field 'tvCoinInfo'");
    view = finder.findRequiredView(source, R.id.layout_exchange_vip, "field 'layoutExchangeVip'");
    // The three section containers are plain View fields, so they are assigned without a castView
    // step.
    target.layoutExchangeVip = view;
    view = finder.findRequiredView(source, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
    target.h5CampaignBanner = finder.castView(view, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
    view = finder.findRequiredView(source, R.id.exchange_vip_recycler_view, "field 'coinWelfareVipRecyclerView'");
    target.coinWelfareVipRecyclerView = finder.castView(view, R.id.exchange_vip_recycler_view, "field 'coinWelfareVipRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_coin_welfare_unlock, "field 'layoutCoinWelfareUnlock'");
    target.layoutCoinWelfareUnlock = view;
    view = finder.findRequiredView(source, R.id.coin_welfare_unlock_recycler_view, "field 'coinWelfareUnlockRecyclerView'");
    target.coinWelfareUnlockRecyclerView = finder.castView(view, R.id.coin_welfare_unlock_recycler_view, "field 'coinWelfareUnlockRecyclerView'");
    view = finder.findRequiredView(source, R.id.layout_exchange_wallpaper, "field 'layoutExchangeWallpaper'");
    target.layoutExchangeWallpaper = view;
    view = finder.findRequiredView(source, R.id.wallpaper_recycler_view, "field 'wallpaperRecyclerView'");
    target.wallpaperRecyclerView = finder.castView(view, R.id.wallpaper_recycler_view, "field 'wallpaperRecyclerView'");
    view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
    target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before its shared enabled
    // flag is reset on a later main-thread message, so a fast double tap on any of these buttons
    // reaches onClick once.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_faq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_detail, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_earn_coin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_more_vip_rights, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_more_wallpaper, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the nine view fields are nulled; the click listeners set in bind stay attached to their
    // views.
    target.tvCoinInfo = null;
    target.layoutExchangeVip = null;
    target.h5CampaignBanner = null;
    target.coinWelfareVipRecyclerView = null;
    target.layoutCoinWelfareUnlock = null;
    target.coinWelfareUnlockRecyclerView = null;
    target.layoutExchangeWallpaper = null;
    target.wallpaperRecyclerView = null;
    target.loadStateView = null;
  }
}
