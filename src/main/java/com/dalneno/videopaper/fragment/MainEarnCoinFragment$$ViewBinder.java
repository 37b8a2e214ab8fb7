/*
 * ButterKnife binder for MainEarnCoinFragment. bind finds each required view by id in source and
 * stores it in the target's package-visible field; the quoted string names that field for the
 * error raised when a view is missing. Fields typed narrower than View go through castView. unbind
 * nulls the same eight fields so the fragment drops its view references.
 */
package com.dalneno.videopaper.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MainEarnCoinFragment$$ViewBinder<T extends MainEarnCoinFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_no_login, "field 'layoutNoLogin'");
        // layoutNoLogin and btnLogin are declared as plain View, so they are assigned without a
        // cast.
        target.layoutNoLogin = view;
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
        target.btnLogin = view;
        view = finder.findRequiredView(source, R.id.layout_earn_coin, "field 'layoutEarnCoin'");
        target.layoutEarnCoin = finder.castView(view, R.id.layout_earn_coin, "field 'layoutEarnCoin'");
        view = finder.findRequiredView(source, R.id.view_gold_coin_info, "field 'goldCoinInfoView'");
        target.goldCoinInfoView = finder.castView(view, R.id.view_gold_coin_info, "field 'goldCoinInfoView'");
        view = finder.findRequiredView(source, R.id.view_sign_in_info, "field 'signInInfoView'");
        target.signInInfoView = finder.castView(view, R.id.view_sign_in_info, "field 'signInInfoView'");
        view = finder.findRequiredView(source, R.id.view_fs_sign_in_info, "field 'fsSignInInfoView'");
        target.fsSignInInfoView = finder.castView(view, R.id.view_fs_sign_in_info, "field 'fsSignInInfoView'");
        view = finder.findRequiredView(source, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
        target.h5CampaignBanner = finder.castView(view, R.id.iv_h5_campaign_banner, "field 'h5CampaignBanner'");
        view = finder.findRequiredView(source, R.id.view_coin_task_list, "field 'coinTaskListView'");
        target.coinTaskListView = finder.castView(view, R.id.view_coin_task_list, "field 'coinTaskListView'");
    }

    @Override
    public void unbind(T target) {
        target.layoutNoLogin = null;
        target.btnLogin = null;
        target.layoutEarnCoin = null;
        target.goldCoinInfoView = null;
        target.signInInfoView = null;
        target.fsSignInInfoView = null;
        target.h5CampaignBanner = null;
        target.coinTaskListView = null;
    }
}
