/*
 * Fills the profile header for a VIP user by building on the logged-in header. refresh first runs
 * a NormalLoginDisplayer's refresh on the same root view, then overrides colours, backgrounds and
 * margins and shows the VIP panel. When LoginManager has user info, it fetches the VIP status on a
 * TaskExecutor thread, keeps the first entry and posts the expiry text, badge and backgrounds
 * through a Handler. Follow info and most taps go straight to the inner displayer; the VIP tap
 * uses the fetched status.
 */
package com.dalneno.videopaper.my.head;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.activity.vip.VipInfo;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.model6.UserRelation;
import nordaria.social.SocialApi;

public class VIPLoginDisplayer extends HeadDisplayer {

    @Bind(R.id.layout_mine_head) LinearLayout layoutMineHead;
    @Bind(R.id.layout_mine_info) LinearLayout layoutMineInfo;
    @Bind(R.id.layout_mine_head_userinfo) RelativeLayout userInfoLayout;
    @Bind(R.id.user_name) TextView userName;
    @Bind(R.id.user_icon_vip) ImageView userIconVip;
    @Bind(R.id.tv_mine_follow_count) TextView tvMineFollowCount;
    @Bind(R.id.tv_mine_follower_count) TextView tvMineFollowerCount;
    @Bind(R.id.tv_mine_edit) TextView tvMineEdit;
    @Bind(R.id.layout_mine_head_vip_recommend) FrameLayout layoutHeadVipRecommend;
    @Bind(R.id.layout_follow_info) LinearLayout layoutFollowInfo;
    /**
     * Inner displayer built on the same root view; it supplies the base styling, follow counts and
     * click handling.
     */
    NormalLoginDisplayer normalDisplayer;
    @Bind(R.id.tv_vip_expired_time) TextView vipExpiredTime;
    @Bind(R.id.tv_vip_user_id) TextView userIdText;
    @Bind(R.id.vip_info_layout) RelativeLayout vipInfoLayout;
    /**
     * First VIP status entry from the latest fetch; it stays null until a fetch returns at least
     * one item, and while null onVipClick does nothing.
     */
    private VipInfo vipInfo;
    /**
     * Posts go to the Looper of the thread that constructs this object, and the view updates
     * posted through it need that to be the main thread.
     */
    private Handler handler = new Handler();

    public VIPLoginDisplayer(View rootView) {
        super(rootView);
        normalDisplayer = new NormalLoginDisplayer(rootView);
    }

    @Override
    public void refresh() {
        // This must run first, because the VIP styling below overwrites what the base refresh sets
        // on the same widgets.
        normalDisplayer.refresh();
        userIconVip.setVisibility(View.VISIBLE);
        tvMineEdit.setTextColor(rootView.getResources().getColor(R.color.mine_head_vip_text));
        tvMineEdit.setBackground(rootView.getResources().getDrawable(R.drawable.mine_edit_btn_vip_bg));
        userName.setTextColor(rootView.getResources().getColor(R.color.color_mine_user_name_vip));
        layoutMineHead.setBackgroundResource(R.drawable.ic_mine_login_bg);

        layoutMineInfo.setBackground(rootView.getResources().getDrawable(R.drawable.ic_mine_vip_recommend));
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userInfoLayout.getLayoutParams();
        // 15 dp converted to pixels, against 0 dp in the other headers.
        linearParams.topMargin = DisplayUtil.dpToPx(rootView.getContext(), 15.0F);
        layoutHeadVipRecommend.setVisibility(View.GONE);

        tvMineFollowCount.setTextColor(rootView.getResources().getColor(R.color.white));
        tvMineFollowerCount.setTextColor(rootView.getResources().getColor(R.color.white));
        userIdText.setVisibility(View.GONE);
        vipInfoLayout.setVisibility(View.VISIBLE);
        // Without user info no fetch runs, and the panel keeps whatever expiry text and images it
        // already had.
        if (LoginManager.getInstance().hasUserInfo()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ListResult<VipInfo> vipInfoListResult = SocialApi.getVipStatus(LoginManager.getInstance().getLocalUid(rootView.getContext()));
                    // A null result, a null list or an empty list leaves vipInfo and the views
                    // unchanged.
                    if (vipInfoListResult != null && vipInfoListResult.items != null && vipInfoListResult.items.size() > 0) {
                        final VipInfo vipInfo = vipInfoListResult.items.get(0);
                        // Written on the worker thread and read later by onVipClick.
                        VIPLoginDisplayer.this.vipInfo = vipInfo;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // superExpired picks the pair: true uses the VIP string with
                                // vipExpireDate, false the super VIP string with
                                // superVipExpireDate; the same flag picks the background, badge
                                // and panel below.
                                String expiredDate = String.format(rootView.getContext().getResources().getString(vipInfo.superExpired ? R.string
                                        .mine_vip_expired_time : R.string.mine_super_vip_expired_time), vipInfo.superExpired ? vipInfo
                                        .vipExpireDate : vipInfo.superVipExpireDate);
                                vipExpiredTime.setText(expiredDate);
                                layoutMineInfo.setBackgroundResource(vipInfo.superExpired ? R.drawable.ic_mine_vip_recommend : R
                                        .drawable.ic_mine_super_vip_recommend);
                                userIconVip.setImageResource(vipInfo.superExpired ? R.drawable.ic_mine_vip_small_icon : R.drawable
                                        .ic_mine_super_vip_small_icon);
                                if (vipInfo.superExpired) {
                                    vipInfoLayout.setBackgroundColor(AppGlobals.getContext().getResources().getColor(R.color
                                            .vip_duration_bg));
                                } else {
                                    vipInfoLayout.setBackgroundResource(R.drawable.vip_super_duration_bg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void setFollowInfo(UserRelation userRelation) {
        // The inner displayer keeps the relation and redraws the counts.
        normalDisplayer.setFollowInfo(userRelation);
    }

    @Override
    public void onSettingsClick() {
        normalDisplayer.onSettingsClick();
    }

    @Override
    public void onAvatarClick() {
        normalDisplayer.onAvatarClick();
    }

    @Override
    public void onFollowerCountClick() {
        normalDisplayer.onFollowerCountClick();
    }

    @Override
    public void onFollowCountClick() {
        normalDisplayer.onFollowCountClick();
    }

    @Override
    public void onVipClick() {
        // Before a fetch has returned an entry the tap is ignored.
        if (vipInfo != null) {
            // Tab 0 when superExpired is true, tab 1 otherwise; a user whose super VIP is still
            // active, with superExpired false, opens tab 1.
            VipChargeActivity.startVipChargeAtTab(AppGlobals.getContext(), vipInfo.superExpired ? 0 : 1);
        }
    }
}
