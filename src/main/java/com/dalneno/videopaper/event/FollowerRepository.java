package com.dalneno.videopaper.event;

import android.content.Context;

import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.corelib.net.model.RequestParams;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.net.result.UserResult;
import com.vellano.account.login.AccountManager;
import com.vellano.account.login.model.AccountInfo;
import com.dalneno.videopaper.event.model.LocalVideo;
import com.dalneno.videopaper.event.model.PlayState;
import com.dalneno.videopaper.event.model.StringPair;
import com.dalneno.videopaper.event.model.UserDetail;
import com.dalneno.videopaper.event.model.Wallpaper;

import java.util.ArrayList;
import java.util.List;

import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.core2.Response2;
import nordaria.app.AppGlobals;
import nordaria.model6.FileStat;
import nordaria.model6.ResourceInfo;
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
     * Changes the logged-in user's follow of uid (unfollows a followed user, else follows);
     * whether the server made the change.
     */
    public static boolean isFollowing(Context context, String uid) {
        try {
            Response2<UserRelation> response = SocialApi.getUserRelationWithCount(context, Long.parseLong(uid), false);
            boolean followed = response != null && response.data != null && response.data.hasFollow != 0;
            return followed ? unfollowUser(context, uid) : followUser(context, uid);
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

    /**
     * A page of the logged-in user's videos, public and private (SocialApi.listPublicVideos sends
     * no status filter); params moves to the next page.
     */
    public static LoadResult<Wallpaper> loadMyVideos(Context context, RequestParams params) {
        PageInfo pageInfo = toPageInfo(params);
        ListResult<VideoDetail> list = SocialApi.listPublicVideos(context, pageInfo);
        params.pageIndex = pageInfo.currentPageNum;
        return toWallpapers(list);
    }

    /**
     * A page of the videos uid published; params moves to the next page.
     */
    public static LoadResult<Wallpaper> loadUserVideos(Context context, String uid, RequestParams params) {
        PageInfo pageInfo = toPageInfo(params);
        ListResult<VideoDetail> list = SocialApi.listAuthorVideos(context, uid, pageInfo);
        params.pageIndex = pageInfo.currentPageNum;
        return toWallpapers(list);
    }

    /**
     * The second list of the personal center (its privateVideoList): a page of the logged-in
     * user's private videos. The servers have no list of liked videos; the liked list is built
     * from ids (loadUploadedVideoIds, loadVideoDetails).
     */
    public static LoadResult<Wallpaper> loadLikedVideos(Context context, RequestParams params) {
        PageInfo pageInfo = toPageInfo(params);
        ListResult<VideoDetail> list = SocialApi.listPrivateVideos(context, pageInfo);
        params.pageIndex = pageInfo.currentPageNum;
        return toWallpapers(list);
    }

    /**
     * A page of the resource ids of the logged-in user on the social server (items are Longs);
     * params moves to the next page. Null when the server could not be reached.
     */
    public static LoadResult<Long> loadUploadedVideoIds(Context context, RequestParams params) {
        PageInfo pageInfo = toPageInfo(params);
        ListResult<Long> list = SocialApi.listMyResourceIds(context, pageInfo);
        params.pageIndex = pageInfo.currentPageNum;
        if (list == null) {
            return null;
        }
        LoadResult<Long> result = new LoadResult<Long>();
        result.setResponse(list.getPageInfo());
        result.setPaging(pageInfo);
        result.items.addAll(list.items);
        return result;
    }

    /**
     * The public videos of the given ids (Longs or their text), as Wallpapers.
     */
    public static LoadResult<Wallpaper> loadVideoDetails(Context context, List<?> ids) {
        if (ids == null) {
            return null;
        }
        List<Long> videoIds = new ArrayList<Long>();
        for (Object id : ids) {
            try {
                videoIds.add(Long.parseLong(String.valueOf(id)));
            } catch (NumberFormatException e) {
                // not a video id
            }
        }
        return toWallpapers(SocialApi.listVideosByIds(context, videoIds));
    }

    /**
     * Whether the logged-in user liked each video: one PlayState per known id, updateTime the
     * video id, finished whether it is liked. Null for no ids.
     */
    public static LoadResult<PlayState> loadVideoStates(Context context, List<String> ids) {
        ListResult<FileStat> list = SocialApi.fetchUpvoteStatus(context, ids);
        if (list == null) {
            return null;
        }
        LoadResult<PlayState> result = new LoadResult<PlayState>();
        result.setResponse(list.getPageInfo());
        for (FileStat stat : list.items) {
            PlayState state = new PlayState();
            state.updateTime = stat.totalBytes;
            state.finished = stat.finished;
            result.items.add(state);
        }
        return result;
    }

    /**
     * A page of the users of the given power types (comma separated), as LocalVideos: rowId the
     * uid, path the face icon, name the nickname; params moves to the next page.
     */
    public static LoadResult<LocalVideo> loadSupermen(String powerTypes, RequestParams params) {
        PageInfo pageInfo = toPageInfo(params);
        ListResult<ResourceInfo> list = SocialApi.listUsersByPowerTypes(AppGlobals.getContext(), powerTypes, pageInfo);
        params.pageIndex = pageInfo.currentPageNum;
        if (list == null) {
            return null;
        }
        LoadResult<LocalVideo> result = new LoadResult<LocalVideo>();
        result.setResponse(list.getPageInfo());
        for (ResourceInfo info : list.items) {
            LocalVideo user = new LocalVideo();
            user.rowId = info.fileId;
            user.path = info.name;
            user.name = info.desc;
            result.items.add(user);
        }
        return result;
    }

    private static PageInfo toPageInfo(RequestParams params) {
        return new PageInfo(params.pageIndex, params.pageSize);
    }

    /**
     * The videos as Wallpapers, in the fields the personal center lists read: cover and
     * wallpaperId the thumbnail, status the praise count, type the view count, category the
     * publish time, author the nickname (see SocialApi.parseVideo for where each comes from).
     */
    private static LoadResult<Wallpaper> toWallpapers(ListResult<VideoDetail> list) {
        if (list == null) {
            return null;
        }
        LoadResult<Wallpaper> result = new LoadResult<Wallpaper>();
        result.setResponse(list.getPageInfo());
        for (VideoDetail detail : list.items) {
            Wallpaper wallpaper = new Wallpaper();
            wallpaper.id = detail.id;
            wallpaper.title = detail.title;
            wallpaper.description = detail.description;
            wallpaper.thumbUrl = detail.thumbUrl;
            wallpaper.cover = detail.thumbUrl;
            wallpaper.wallpaperId = detail.thumbUrl;
            wallpaper.fileUrl = detail.videoUrl;
            wallpaper.shareUrl = detail.shareUrl;
            wallpaper.format = detail.format;
            wallpaper.tags = detail.tag;
            wallpaper.fileSize = detail.size;
            wallpaper.createTime = detail.createTime;
            wallpaper.updateTime = detail.updateTime;
            wallpaper.status = detail.height;
            wallpaper.type = detail.width;
            wallpaper.category = detail.category;
            wallpaper.author = detail.region;
            wallpaper.authorAvatar = detail.language;
            wallpaper.level = detail.level;
            wallpaper.downloadCount = detail.downloadCount;
            result.items.add(wallpaper);
        }
        return result;
    }
}
