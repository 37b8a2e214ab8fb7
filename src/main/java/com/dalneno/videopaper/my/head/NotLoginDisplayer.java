/*
 * Fills the profile header for a visitor who has not logged in. refresh shows the default icon, a
 * not-logged-in name and a login label on the edit button, hides the follow counts and VIP views,
 * and shows the VIP recommendation. Settings and avatar taps start the login flow; follow,
 * follower and VIP taps do nothing, and follow info is ignored.
 */
package com.dalneno.videopaper.my.head;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dalneno.videopaper.R;

import nordaria.common.DisplayUtil;
import nordaria.model6.UserRelation;
import nordaria.session.LoginHelper;

public class NotLoginDisplayer extends HeadDisplayer {

    @Bind(R.id.layout_mine_head) LinearLayout layoutMineHead;
    @Bind(R.id.layout_mine_info) LinearLayout layoutMineInfo;
    @Bind(R.id.layout_mine_head_userinfo) RelativeLayout userInfoLayout;
    @Bind(R.id.layout_mine_head_vip_recommend) FrameLayout layoutHeadVipRecommend;
    @Bind(R.id.layout_follow_info) LinearLayout layoutFollowInfo;
    @Bind(R.id.user_icon) ImageView userIcon;
    @Bind(R.id.user_name) TextView userName;
    @Bind(R.id.user_icon_vip) ImageView userIconVip;
    @Bind(R.id.tv_mine_follow_count) TextView tvMineFollowCount;
    @Bind(R.id.tv_mine_follower_count) TextView tvMineFollowerCount;
    @Bind(R.id.tv_mine_edit) TextView tvMineEdit;
    @Bind(R.id.tv_vip_user_id) TextView userIdText;
    @Bind(R.id.vip_info_layout) RelativeLayout vipInfoLayout;

    public NotLoginDisplayer(View rootView) {
        super(rootView);
    }

    @Override
    public void refresh() {
        userIconVip.setVisibility(View.GONE);
        // A fixed default icon is set because there is no user avatar to load.
        userIcon.setImageResource(R.drawable.launcher_menu_presonal_user_icon);
        tvMineEdit.setTextColor(rootView.getResources().getColor(R.color.mine_head_normal_text));
        tvMineEdit.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_normal_bg));
        tvMineEdit.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_normal_bg));
        userName.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        userName.setText(R.string.mine_not_login_yet);
        // With the follow counts hidden, setFollowInfo has nothing to update.
        layoutFollowInfo.setVisibility(View.GONE);
        tvMineEdit.setText(R.string.mine_go_login);
        layoutMineHead.setBackgroundResource(R.drawable.ic_mine_unlogin);
        layoutMineInfo.setBackground(null);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        // A 0 dp top margin, as in the logged-in non-VIP header; the VIP header uses 15 dp.
        linearParams.topMargin = DisplayUtil.dpToPx(rootView.getContext(), 0.0F);
        // The VIP recommendation stays visible for visitors; only the VIP header hides it.
        layoutHeadVipRecommend.setVisibility(View.VISIBLE);
        userIdText.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void setFollowInfo(UserRelation userRelation) {
    }

    @Override
    public void onSettingsClick() {
        // Login starts with a plain listener, so no tap is replayed after success, unlike the coin
        // banner's login path.
        LoginHelper.loginWithListener(rootView.getContext(), new LoginHelper.LoginListener(rootView.getContext()));
    }

    @Override
    public void onAvatarClick() {
        LoginHelper.loginWithListener(rootView.getContext(), new LoginHelper.LoginListener(rootView.getContext()));
    }

    @Override
    public void onFollowerCountClick() {
    }

    @Override
    public void onFollowCountClick() {
    }

    @Override
    public void onVipClick() {
    }
}
