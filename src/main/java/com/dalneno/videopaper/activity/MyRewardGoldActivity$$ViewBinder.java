/*
 * Binds MyRewardGoldActivity's eight view fields to their ids in the activity's layout, and unbind
 * sets each of them back to null so the activity keeps no views after it. Every lookup is
 * required: a missing id or a view of the wrong type stops binding, with the quoted field name in
 * the error.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class MyRewardGoldActivity$$ViewBinder<T extends MyRewardGoldActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found first and then cast to the field's declared type; the same pair of
        // calls repeats for every field below.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_settle_incom, "field 'settleIncomTv'");
        target.settleIncomTv = finder.castView(view, R.id.activity_my_reward_settle_incom, "field 'settleIncomTv'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_expect_incom, "field 'expectIncomTv'");
        target.expectIncomTv = finder.castView(view, R.id.activity_my_reward_expect_incom, "field 'expectIncomTv'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_balance, "field 'balanceTv'");
        target.balanceTv = finder.castView(view, R.id.activity_my_reward_balance, "field 'balanceTv'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_more, "field 'moreTv'");
        target.moreTv = finder.castView(view, R.id.activity_my_reward_more, "field 'moreTv'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_gold_rv, "field 'rewardGoldRv'");
        target.rewardGoldRv = finder.castView(view, R.id.activity_my_reward_gold_rv, "field 'rewardGoldRv'");
        view = finder.findRequiredView(source, R.id.activity_my_reward_put_forward, "field 'putForWardTv'");
        target.putForWardTv = finder.castView(view, R.id.activity_my_reward_put_forward, "field 'putForWardTv'");
        view = finder.findRequiredView(source, R.id.load_state_view, "field 'loadStateView'");
        target.loadStateView = finder.castView(view, R.id.load_state_view, "field 'loadStateView'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the eight fields that bind set.
        target.toolbar = null;
        target.settleIncomTv = null;
        target.expectIncomTv = null;
        target.balanceTv = null;
        target.moreTv = null;
        target.rewardGoldRv = null;
        target.putForWardTv = null;
        target.loadStateView = null;
    }
}
