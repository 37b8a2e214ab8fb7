/*
 * Fills the profile header for a logged-in user without VIP and handles taps on its parts. refresh
 * restyles the header widgets for this state, shows the user's name from LoginManager and the
 * avatar, and hides the VIP-only views. Follow and follower counts come from the last UserRelation
 * passed to setFollowInfo and read 0 until one arrives. Click handlers open the personal info
 * center, the avatar page, the follower lists or the VIP purchase page.
 */
package com.dalneno.videopaper.my.head;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.my.MineItemView;
import com.dalneno.videopaper.personalcenter.FollowerListActivity;
import com.dalneno.videopaper.personalcenter.userinterrelated.PersonalInfoCenterActivity;

import nordaria.avatar.AvatarLoader;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.model6.UserRelation;
import nordaria.resource.ResourceInfo;

public class NormalLoginDisplayer extends HeadDisplayer {

    @Bind(R.id.layout_mine_head) LinearLayout layoutMineHead;
    @Bind(R.id.layout_mine_info) LinearLayout layoutMineInfo;
    @Bind(R.id.layout_mine_head_userinfo) RelativeLayout userInfoLayout;
    @Bind(R.id.layout_mine_head_vip_recommend) FrameLayout layoutHeadVipRecommend;
    @Bind(R.id.layout_follow_info) LinearLayout layoutFollowInfo;
    @Bind(R.id.user_name) TextView userName;
    @Bind(R.id.user_icon) ImageView userIcon;
    @Bind(R.id.user_icon_vip) ImageView userIconVip;
    @Bind(R.id.tv_mine_follow_count) TextView tvMineFollowCount;
    @Bind(R.id.tv_mine_follower_count) TextView tvMineFollowerCount;
    @Bind(R.id.tv_mine_edit) TextView tvMineEdit;
    @Bind(R.id.tv_vip_user_id) TextView userIdText;
    @Bind(R.id.vip_info_layout) RelativeLayout vipInfoLayout;
    /**
     * Last relation given to setFollowInfo; null makes both counts show 0.
     */
    UserRelation userRelation;

    public NormalLoginDisplayer(View rootView) {
        super(rootView);
    }

    @Override
    public void refresh() {
        // Every style is set explicitly because the other header displayers in this package
        // restyle the same view ids, and this refresh has to put the non-VIP values back.
        layoutFollowInfo.setVisibility(View.VISIBLE);
        tvMineEdit.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_normal_bg));
        tvMineEdit.setTextColor(rootView.getResources().getColor(R.color.mine_head_normal_text));
        tvMineEdit.setText(R.string.mine_go_edit);
        layoutMineHead.setBackgroundResource(R.drawable.ic_mine_unlogin);
        // The params object is changed in place; the top margin goes back to 0 dp, where the VIP
        // header uses 15 dp.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        linearParams.topMargin = DisplayUtil.dpToPx(rootView.getContext(), 0.0F);
        layoutMineInfo.setBackground(null);
        layoutHeadVipRecommend.setVisibility(View.VISIBLE);
        // The app name is a placeholder that the user's name replaces below when LoginManager has
        // user info.
        userName.setText(rootView.getResources().getString(R.string.app_name));
        userName.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name));
        // Counts are redrawn from the stored relation, so a refresh keeps values received earlier.
        updateFollowCounts();
        ResourceInfo userInfo = LoginManager.getInstance().getUserInfo();
        if (userInfo != null) {
            userName.setText(userInfo.name);
        } else {
            userName.setText(rootView.getResources().getString(R.string.app_name));
        }
        AvatarLoader.loadAvatar(rootView.getContext(), userIcon);
        // The VIP badge, user id and VIP info panel are hidden; the VIP displayer shows its own
        // versions after calling this refresh.
        userIconVip.setVisibility(View.GONE);
        userIdText.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.GONE);
    }

    private void updateFollowCounts() {
        // The zero defaults cover the time before any relation arrives and a null passed to
        // setFollowInfo.
        int followCount = 0, followerCount = 0;
        if (userRelation != null) {
            followCount = userRelation.following;
            followerCount = userRelation.followed;
        }
        // following feeds the follow count and followed feeds the follower count, each formatted
        // into its string resource; for example following 12 fills mine_follow_count with 12.
        tvMineFollowCount.setText(String.format(rootView.getContext().getResources().getString(R.string.mine_follow_count),
                followCount));
        tvMineFollowCount.setTextColor(rootView.getResources().getColor(R.color.white));
        tvMineFollowerCount.setText(String.format(rootView.getContext().getResources().getString(R.string.mine_follower_count),
                followerCount));
        tvMineFollowerCount.setTextColor(rootView.getResources().getColor(R.color.white));
    }

    @Override
    public void setFollowInfo(UserRelation userRelation) {
        // Stored so a later refresh can redraw the same counts.
        this.userRelation = userRelation;
        updateFollowCounts();
    }

    @Override
    public void onSettingsClick() {
        Intent i = new Intent(rootView.getContext(), PersonalInfoCenterActivity.class);
        ActivityLauncher.launch(rootView.getContext(), i);
    }

    @Override
    public void onAvatarClick() {
        MineItemView.open(rootView.getContext(), 0);
    }

    /**
     * The context may not be an activity, hence FLAG_ACTIVITY_NEW_TASK. This passes "open_type" 0
     * (the followers list) and onFollowCountClick passes 1 (the follows list); both pass the local uid.
     */
    @Override
    public void onFollowerCountClick() {
        Intent intent = new Intent(rootView.getContext(), FollowerListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_type", 0);
        intent.putExtra("uid", LoginManager.getInstance().getLocalUid(rootView.getContext()));
        rootView.getContext().startActivity(intent);
    }

    @Override
    public void onFollowCountClick() {
        Intent intent = new Intent(rootView.getContext(), FollowerListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_type", 1);
        intent.putExtra("uid", LoginManager.getInstance().getLocalUid(rootView.getContext()));
        rootView.getContext().startActivity(intent);
    }

    @Override
    public void onVipClick() {
    }

    /**
     * Bound by ButterKnife to btn_normalized; logs two analytics events, then opens the VIP charge
     * page on tab 1.
     */
    @OnClick(R.id.btn_normalized)
    public void onPurchaseVIP() {
        Analytics.onEvent(rootView.getContext(), 30000016);
        Analytics.onEvent(rootView.getContext(), 31000017, rootView.getContext().getResources().getString(R.string.mine_tab_click_vip));
        VipChargeActivity.startVipChargeAtTab(rootView.getContext(), 1);
    }
}
