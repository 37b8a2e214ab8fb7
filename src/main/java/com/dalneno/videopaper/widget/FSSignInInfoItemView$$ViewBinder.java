/*
 * Binds the seven @Bind fields of FSSignInInfoItemView. bind looks up each view by id under
 * source, casting it for fields typed TextView or ImageView and assigning plain View fields as
 * found; unbind sets each field back to null.
 */
package com.dalneno.videopaper.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class FSSignInInfoItemView$$ViewBinder<T extends FSSignInInfoItemView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent, so every id here
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.layout_extra_reward_tip, "field 'layoutExtraRewardTip'");
    target.layoutExtraRewardTip = view;
    view = finder.findRequiredView(source, R.id.tv_extra_reward_tip, "field 'extraRewardTipView'");
    target.extraRewardTipView = finder.castView(view, R.id.tv_extra_reward_tip, "field 'extraRewardTipView'");
    view = finder.findRequiredView(source, R.id.day_icon_bg, "field 'dayIconBg'");
    target.dayIconBg = finder.castView(view, R.id.day_icon_bg, "field 'dayIconBg'");
    view = finder.findRequiredView(source, R.id.iv_day_icon, "field 'dayIcon'");
    target.dayIcon = finder.castView(view, R.id.iv_day_icon, "field 'dayIcon'");
    view = finder.findRequiredView(source, R.id.iv_play_icon, "field 'playIcon'");
    target.playIcon = view;
    view = finder.findRequiredView(source, R.id.day_text_bg, "field 'dayTextBg'");
    target.dayTextBg = view;
    view = finder.findRequiredView(source, R.id.tv_day_text, "field 'dayTextView'");
    target.dayTextView = finder.castView(view, R.id.tv_day_text, "field 'dayTextView'");
  }

  @Override
  public void unbind(T target) {
    target.layoutExtraRewardTip = null;
    target.extraRewardTipView = null;
    target.dayIconBg = null;
    target.dayIcon = null;
    target.playIcon = null;
    target.dayTextBg = null;
    target.dayTextView = null;
  }
}
