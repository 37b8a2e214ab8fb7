/*
 * Butter Knife binder for GoldCoinInfoView: bind looks up three views by id in the source and
 * stores them in the target's fields, and unbind clears them again.
 */
package com.dalneno.videopaper.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class GoldCoinInfoView$$ViewBinder<T extends GoldCoinInfoView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the id is absent from the
        // inflated layout.
        view = finder.findRequiredView(source, R.id.tv_coin_balance, "field 'coinBalanceView'");
        target.coinBalanceView = finder.castView(view, R.id.tv_coin_balance, "field 'coinBalanceView'");
        view = finder.findRequiredView(source, R.id.tv_coin_today, "field 'coinTodayView'");
        target.coinTodayView = finder.castView(view, R.id.tv_coin_today, "field 'coinTodayView'");
        view = finder.findRequiredView(source, R.id.tv_exchange_welfare, "field 'exchangeBtn'");
        // exchangeBtn is typed as a plain View, so no cast is needed.
        target.exchangeBtn = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the target's references to the layout's views.
        target.coinBalanceView = null;
        target.coinTodayView = null;
        target.exchangeBtn = null;
    }
}
