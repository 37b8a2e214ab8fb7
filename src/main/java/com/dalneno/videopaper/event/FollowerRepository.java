package com.dalneno.videopaper.event;

import android.content.Context;

import com.dalneno.corelib.net.result.UserResult;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountInfo;
import com.dalneno.videopaper.event.model.StringPair;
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

    /**
     * The chat account of the user (data is a StringPair: key the chat user name, which is the
     * uid as the chat screen names the logged-in user too, value the nickname); null when the
     * user is unknown or the server could not be reached.
     */
    public static UserResult fetchUserData(Context context, String uid) {
        long id;
        try {
            id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            return null;
        }
        UserResult detail = getUserDetail(context, id);
        if (detail == null) {
            return null;
        }
        StringPair pair = new StringPair();
        pair.key = uid;
        pair.value = ((UserDetail) detail.data).nickname;
        UserResult result = new UserResult();
        result.data = pair;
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

    /**
     * Sends the action actType (1 a play) on the video videoId; false for an id of 0 or a failed
     * request.
     */
    public static boolean reportVideoStat(Context context, long videoId, int actType) {
        return SocialApi.postResourceAction(context, videoId, actType);
    }

    public static boolean reportComment(Context context, String commentId, String reason) {
        return SocialApi.reportComment(context, commentId, reason);
    }
}
