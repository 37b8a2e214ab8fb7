/*
 * Loads a profile off the main thread and hands every view update to the activity's main handler.
 * For the signed-in user it takes the current account; for anyone else it looks the account up and
 * copies it into a new AccountUser, or posts an error and finishes when none exists. It then posts
 * the name update, fetches the user detail from FollowerRepository, stores three of its values in
 * VideopaperPrefs and refreshes the follower count, follow state and info views.
 */
package com.dalneno.videopaper.personalcenter;

import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountInfo;
import com.vellano.account.login.model.AccountUser;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.UserResult;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.event.FollowerRepository;
import com.dalneno.videopaper.event.model.UserDetail;

/**
 * 加载用户资料
 */
class LoadUserRunnable implements Runnable {
    final PersonalCenterMainActivity activity;

    LoadUserRunnable(PersonalCenterMainActivity instance) {
        activity = instance;
    }

    @Override
    public void run() {

        if (PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
            // 当前用户
            activity.mainHandler.post(new LoadIconRunnable(this));
            activity.accountInfo = AccountManager.getInstance().getCurrentUser();

        } else {
            // 非当前用户
            AccountInfo info = AccountManager.getInstance().getAccountInfo(AppGlobals.getAppContext(), activity.userId);
            // With no account there is nothing to show: the error toast is posted and the activity
            // finishes, and the detail fetch below is skipped.
            if (info == null) {
                activity.mainHandler.post(new ShowErrorRunnable(this));
                activity.finish();
                return;
            }
            // A fresh AccountUser receives only the listed fields, so later changes to accountInfo
            // are not written into the looked-up account object.
            activity.accountInfo = new AccountUser();
            activity.accountInfo.userId = info.userId;
            activity.accountInfo.sex = info.sex;
            activity.accountInfo.nickName = info.nickName;
            activity.accountInfo.avatarUrl = info.avatarUrl;
            activity.accountInfo.birthday = info.birthday;
            activity.accountInfo.province = info.province;
            activity.accountInfo.signature = info.signature;
            activity.accountInfo.city = info.city;
            activity.accountInfo.email = info.email;

            activity.mainHandler.post(new LoadRoundIconRunnable(this, info));
        }

        // On both paths accountInfo is assigned before this post, so UpdateUserInfoRunnable sees
        // the new account.
        activity.mainHandler.post(new UpdateUserInfoRunnable(this));

        UserResult result = FollowerRepository.getUserDetail(activity, activity.userId);
        // A null result or null data leaves userInfo and the stored preferences untouched and
        // skips all three refreshes.
        if (result != null && result.data != null) {
            activity.userInfo = (UserDetail) result.data;

            VideopaperPrefs.getInstance().setRecommendNovelPageIndex(((UserDetail) result.data).recommendNovelPageIndex);
            VideopaperPrefs.getInstance().setAdOpenAdsPosition(((UserDetail) result.data).adOpenAdsPosition);
            VideopaperPrefs.getInstance().setAdDoubleClickAdsPosition(((UserDetail) result.data).adDoubleClickAdsPosition);
            activity.refreshFollowerCount();
            activity.refreshFollowState();
            activity.refreshUserInfoViews();

        }
    }
}
