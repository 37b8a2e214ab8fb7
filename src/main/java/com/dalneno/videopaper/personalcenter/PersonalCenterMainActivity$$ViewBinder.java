/*
 * Connects the profile screen's layout to its view fields. bind looks up each view by resource id
 * in source, checks that it has the field's declared type and stores it in the matching field of
 * target; unbind sets those same fields back to null. ButterKnife.bind(this) in the activity's
 * onCreate leads here, so setContentView must have run first or the first lookup fails. Each field
 * assigned here has a matching @Bind id in the activity, and because this class writes the fields
 * directly from the same package, none of them can be private.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;

/**
 * The bound on T lets every statement reach the activity's package-private view fields directly,
 * and lets the binder serve subclasses of the activity that use the same layout ids.
 */
public class PersonalCenterMainActivity$$ViewBinder<T extends PersonalCenterMainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each statement finds the view under one id in source, then casts it to the field's class.
     * The quoted field name only goes into the error ButterKnife raises when the id is not in the
     * layout or the view has another class; that error ends the method, so fields after the
     * failing one stay unset.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Lookup takes the first view with the id in the inflated hierarchy, so each id must be
        // unique in the layout for its field to get the intended view.
        target.backBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'"), R.id.back_btn, "field 'backBtn'");
        target.userIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'"), R.id.user_icon, "field 'userIcon'");
        target.userIdentifierLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_user_identifier_layout, "field 'userIdentifierLayout'"), R.id.personal_center_user_identifier_layout, "field 'userIdentifierLayout'");
        target.userIdentifierIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_user_identifier_icon, "field 'userIdentifierIcon'"), R.id.personal_center_user_identifier_icon, "field 'userIdentifierIcon'");
        target.userIdentifier = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_user_identifier, "field 'userIdentifier'"), R.id.personal_center_user_identifier, "field 'userIdentifier'");
        target.userName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'");
        target.userSex = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_sex, "field 'userSex'"), R.id.user_sex, "field 'userSex'");
        // Field names and ids do not always agree in wording, as here; the activity refers to
        // these views only through the field names.
        target.subscribeBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_follower_list_subscribe_btn, "field 'subscribeBtn'"), R.id.personal_center_follower_list_subscribe_btn, "field 'subscribeBtn'");
        target.chatBtn = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_follower_list_chat, "field 'chatBtn'"), R.id.personal_center_follower_list_chat, "field 'chatBtn'");
        target.personalCenterFollower = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_follower, "field 'personalCenterFollower'"), R.id.personal_center_follower, "field 'personalCenterFollower'");
        target.followerCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_follower_count, "field 'followerCount'"), R.id.tv_follower_count, "field 'followerCount'");
        target.getPersonalCenterFollowWithInterest = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_follow_with_interest, "field 'getPersonalCenterFollowWithInterest'"), R.id.personal_center_follow_with_interest, "field 'getPersonalCenterFollowWithInterest'");
        target.followWithInterestCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_follow_with_interest_count, "field 'followWithInterestCount'"), R.id.tv_follow_with_interest_count, "field 'followWithInterestCount'");
        target.userSign = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_sign, "field 'userSign'"), R.id.user_sign, "field 'userSign'");
        target.userNetAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_user_net_address, "field 'userNetAddress'"), R.id.tv_user_net_address, "field 'userNetAddress'");
        target.moreBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_more_btn, "field 'moreBtn'"), R.id.personal_center_more_btn, "field 'moreBtn'");
        target.editUserInfoLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_edit_user_info, "field 'editUserInfoLayout'"), R.id.rl_edit_user_info, "field 'editUserInfoLayout'");
        // The tab strip is a library widget that wraps a TabLayout; the activity reaches that
        // inner TabLayout through getTabLayout when it links the strip to the pager bound next.
        target.persoalCenterVideoTab = (EnhanceTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.persoal_center_tab_home, "field 'persoalCenterVideoTab'"), R.id.persoal_center_tab_home, "field 'persoalCenterVideoTab'");
        target.persoalCenterVideoViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.persoal_center_vp_view, "field 'persoalCenterVideoViewPager'"), R.id.persoal_center_vp_view, "field 'persoalCenterVideoViewPager'");
        target.nestedScrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.persoal_center_nestedscrollview, "field 'nestedScrollView'"), R.id.persoal_center_nestedscrollview, "field 'nestedScrollView'");
        target.toolbarUserinfoLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_toolbar_userinfo, "field 'toolbarUserinfoLayout'"), R.id.personal_center_toolbar_userinfo, "field 'toolbarUserinfoLayout'");
        target.userIconSmall = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_icon_small, "field 'userIconSmall'"), R.id.user_icon_small, "field 'userIconSmall'");
        target.userNameSmall = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_small, "field 'userNameSmall'"), R.id.user_name_small, "field 'userNameSmall'");
        // The app bar must be present because the activity attaches an offset listener and a touch
        // listener to it right after binding.
        target.appBarLayout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_appbarlayout, "field 'appBarLayout'"), R.id.personal_center_appbarlayout, "field 'appBarLayout'");
        target.toolbarSplitLine = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.personal_center_toolbar_split_line, "field 'toolbarSplitLine'"), R.id.personal_center_toolbar_split_line, "field 'toolbarSplitLine'");
        target.personalMoneyIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.personal_money_iv, "field 'personalMoneyIv'"), R.id.personal_money_iv, "field 'personalMoneyIv'");
        // The custom guide view is required like the rest, so a layout variant without it fails
        // here even though it is the last field.
        target.followScribeGuideview = (FollowScribeGuideViewPersonCenter) finder.castView((View) finder.findRequiredView(source, R.id.follow_scribe_guideview, "field 'followScribeGuideview'"), R.id.follow_scribe_guideview, "field 'followScribeGuideview'");
    }

    /**
     * Clears exactly the fields bind assigned, in the same order, so the target stops referencing
     * the views; any use of one of these fields afterwards throws NullPointerException.
     */
    @Override
    public void unbind(T target) {
        target.backBtn = null;
        target.userIcon = null;
        target.userIdentifierLayout = null;
        target.userIdentifierIcon = null;
        target.userIdentifier = null;
        target.userName = null;
        target.userSex = null;
        target.subscribeBtn = null;
        target.chatBtn = null;
        target.personalCenterFollower = null;
        target.followerCount = null;
        target.getPersonalCenterFollowWithInterest = null;
        target.followWithInterestCount = null;
        target.userSign = null;
        target.userNetAddress = null;
        target.moreBtn = null;
        target.editUserInfoLayout = null;
        target.persoalCenterVideoTab = null;
        target.persoalCenterVideoViewPager = null;
        target.nestedScrollView = null;
        target.toolbarUserinfoLayout = null;
        target.userIconSmall = null;
        target.userNameSmall = null;
        target.appBarLayout = null;
        target.toolbarSplitLine = null;
        target.personalMoneyIv = null;
        target.followScribeGuideview = null;
    }
}
