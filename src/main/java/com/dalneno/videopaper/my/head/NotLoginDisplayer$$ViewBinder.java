/*
 * Fills NotLoginDisplayer's thirteen head view fields from the source root by resource id, and
 * sets them back to null in unbind. These are the same ids and fields as the normal-login binding,
 * but no tap handler is attached here. Any id missing from the layout makes findRequiredView fail
 * during bind, with the quoted field name in the message.
 */
package com.dalneno.videopaper.my.head;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

/**
 * The fields are assigned directly on target, so they must be visible to this class and cannot be
 * private.
 */
public class NotLoginDisplayer$$ViewBinder<T extends NotLoginDisplayer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_mine_head, "field 'layoutMineHead'");
    target.layoutMineHead = finder.castView(view, R.id.layout_mine_head, "field 'layoutMineHead'");
    view = finder.findRequiredView(source, R.id.layout_mine_info, "field 'layoutMineInfo'");
    target.layoutMineInfo = finder.castView(view, R.id.layout_mine_info, "field 'layoutMineInfo'");
    view = finder.findRequiredView(source, R.id.layout_mine_head_userinfo, "field 'userInfoLayout'");
    target.userInfoLayout = finder.castView(view, R.id.layout_mine_head_userinfo, "field 'userInfoLayout'");
    view = finder.findRequiredView(source, R.id.layout_mine_head_vip_recommend, "field 'layoutHeadVipRecommend'");
    target.layoutHeadVipRecommend = finder.castView(view, R.id.layout_mine_head_vip_recommend, "field 'layoutHeadVipRecommend'");
    view = finder.findRequiredView(source, R.id.layout_follow_info, "field 'layoutFollowInfo'");
    target.layoutFollowInfo = finder.castView(view, R.id.layout_follow_info, "field 'layoutFollowInfo'");
    // userIcon is bound here just as for a logged-in user, so the layout must carry user_icon even
    // when no one is signed in.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_icon_vip, "field 'userIconVip'");
    target.userIconVip = finder.castView(view, R.id.user_icon_vip, "field 'userIconVip'");
    view = finder.findRequiredView(source, R.id.tv_mine_follow_count, "field 'tvMineFollowCount'");
    target.tvMineFollowCount = finder.castView(view, R.id.tv_mine_follow_count, "field 'tvMineFollowCount'");
    view = finder.findRequiredView(source, R.id.tv_mine_follower_count, "field 'tvMineFollowerCount'");
    target.tvMineFollowerCount = finder.castView(view, R.id.tv_mine_follower_count, "field 'tvMineFollowerCount'");
    view = finder.findRequiredView(source, R.id.tv_mine_edit, "field 'tvMineEdit'");
    target.tvMineEdit = finder.castView(view, R.id.tv_mine_edit, "field 'tvMineEdit'");
    view = finder.findRequiredView(source, R.id.tv_vip_user_id, "field 'userIdText'");
    target.userIdText = finder.castView(view, R.id.tv_vip_user_id, "field 'userIdText'");
    // vip_info_layout is required too, even though this head shows no VIP details of its own.
    view = finder.findRequiredView(source, R.id.vip_info_layout, "field 'vipInfoLayout'");
    target.vipInfoLayout = finder.castView(view, R.id.vip_info_layout, "field 'vipInfoLayout'");
  }

  /**
   * Clears exactly the thirteen fields that bind assigned, so the displayer stops referring to
   * views of a head that has been torn down.
   */
  @Override public void unbind(T target) {
    target.layoutMineHead = null;
    target.layoutMineInfo = null;
    target.userInfoLayout = null;
    target.layoutHeadVipRecommend = null;
    target.layoutFollowInfo = null;
    target.userIcon = null;
    target.userName = null;
    target.userIconVip = null;
    target.tvMineFollowCount = null;
    target.tvMineFollowerCount = null;
    target.tvMineEdit = null;
    target.userIdText = null;
    target.vipInfoLayout = null;
  }
}
