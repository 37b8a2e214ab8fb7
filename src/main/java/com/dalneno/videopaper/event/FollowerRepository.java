package com.dalneno.videopaper.event;

import android.content.Context;

import com.dalneno.corelib.net.result.UserResult;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountInfo;
import com.dalneno.videopaper.event.model.UserDetail;

import nordaria.core2.Response2;
import nordaria.model6.UserRelation;
import nordaria.social.SocialApi;

/**
 * The social calls of the follow, profile and message screens, over SocialApi. Each runs a
 * network request: call it off the main thread.
 */
public class FollowerRepository {

    /**
     * The user's fan and following counts (data is a UserDetail); null when the server gave none.
     */
    public static UserResult getUserInfo(Context context, long uid) {
        Response2<UserRelation> response = SocialApi.getUserRelationWithCount(context, uid, true);
        if (response == null || response.data == null) {
            return null;
        }
        UserDetail detail = new UserDetail();
        detail.uid = uid;
        detail.fansNum = response.data.followed;
        detail.followNum = response.data.following;
        detail.followState = response.data.hasFollow;
        UserResult result = new UserResult();
        result.data = detail;
        return result;
    }

    /**
     * The user's profile (from the account service) with the relation and counts of the social
     * server; null when neither knows the user.
     */
    public static UserResult getUserDetail(Context context, long uid) {
        AccountInfo info = AccountManager.getInstance().getAccountInfo(context, uid);
        Response2<UserRelation> response = SocialApi.getUserRelationWithCount(context, uid, true);
        boolean hasRelation = response != null && response.data != null;
        if (info == null && !hasRelation) {
            return null;
        }
        UserDetail detail = new UserDetail();
        detail.uid = uid;
        if (info != null) {
            detail.nickname = info.nickName;
            detail.avatarUrl = info.avatarUrl;
            detail.signature = info.signature;
        }
        if (hasRelation) {
            UserRelation relation = response.data;
            detail.fansNum = detail.followerCount = relation.followed;
            detail.followNum = detail.followWithInterestCount = relation.following;
            detail.followState = relation.hasFollow;
            detail.isSuperUser = relation.isSuperUser;
            detail.isOfficial = relation.isAuthUser;
        }
        UserResult result = new UserResult();
        result.data = detail;
        return result;
    }

    public static boolean hasUnreadMessage(Context context) {
        return SocialApi.hasUnreadMessages(context);
    }

    public static boolean followUser(Context context, String uid) {
        return SocialApi.followUser(context, uid);
    }

    public static boolean unfollowUser(Context context, String uid) {
        return SocialApi.unfollowUser(context, uid);
    }

    public static boolean follow(Context context, String uid) {
        return followUser(context, uid);
    }

    public static boolean cancelFollow(Context context, String uid) {
        return unfollowUser(context, uid);
    }

    /**
     * Whether the logged-in user follows uid.
     */
    public static boolean isFollowing(Context context, String uid) {
        try {
            Response2<UserRelation> response = SocialApi.getUserRelationWithCount(context, Long.parseLong(uid), false);
            return response != null && response.data != null && response.data.hasFollow == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean praise(Context context, String videoId) {
        return SocialApi.upvoteVideo(context, videoId);
    }

    public static boolean cancelPraise(Context context, String videoId) {
        return SocialApi.cancelUpvoteVideo(context, videoId);
    }

    public static boolean reportUser(Context context, String uid, String reason) {
        return SocialApi.reportUser(context, uid, reason);
    }

    public static boolean reportVideo(Context context, String videoId, String reason) {
        return SocialApi.reportVideo(context, videoId, reason);
    }

    public static boolean reportComment(Context context, String commentId, String reason) {
        return SocialApi.reportComment(context, commentId, reason);
    }
}
