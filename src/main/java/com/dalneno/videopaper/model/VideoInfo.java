package com.dalneno.videopaper.model;

import com.dian91.ad.AdvertSDKManager;

import java.io.Serializable;

/**
 * One video of the feeds, lists and detail pages: the video, its author and its counters. An
 * item may also be an ad slot (itemType 2) placed in a feed.
 */
public class VideoInfo implements Serializable, VideoEntry {
    public static final int ITEM_TYPE_VIDEO = 0;
    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_AD = 2;

    public long id;
    public String videoId;
    public String resId;
    public int type;
    public int itemType = ITEM_TYPE_VIDEO;
    public int status;
    public String title;
    public String name;
    public String description;
    public String category;
    public String coverUrl;
    public String thumbUrl;
    public String previewUrl;
    public String videoUrl;
    public String playUrl;
    public String downloadUrl;
    public String url;
    public String identifier;
    public String fileMd5;
    public String fileTag;
    public long fileSize;
    public String uploadTime;
    public String flagText;
    public int newFlag;
    public int topicFlag;
    public boolean adSlot;

    public long uid;
    public String userId;
    public String userName;
    public String userIcon;
    public String userFaceUrl;
    public String avatarUrl;
    public int subscribeStatus;

    public long favorCount;
    public long commentCount;
    public long playCount;
    public long upvoteCount;
    public boolean isUpvoted;

    public String resourceId;
    public String resourceName;
    public String resourceCover;
    public String resourceUrl;
    public int resourceType;

    public String unitId;
    public String sourceId;

    /** The server's IconUrl is the thumbnail the lists draw (as ServerApi.parseMediaItem joins them). */
    public void setIconUrl(String iconUrl) {
        thumbUrl = iconUrl;
    }

    /**
     * The server id as text: resId when set, else the numeric id.
     */
    public String getResId() {
        return resId != null && resId.length() > 0 ? resId : String.valueOf(id);
    }

    public boolean isAd() {
        return itemType == ITEM_TYPE_AD || adSlot;
    }

    @Override
    public String getId() {
        return getResId();
    }

    /** A feed item holds no ad data of its own: an ad slot is filled when shown. */
    @Override
    public AdvertSDKManager.AdvertInfo getAdvertInfo() {
        return null;
    }

    /** A header row is no video of the list. */
    @Override
    public boolean isPromoted() {
        return itemType == ITEM_TYPE_HEADER;
    }

    /**
     * Marked new or as a topic in the feed.
     */
    public boolean isFlagged() {
        return newFlag == 1 || topicFlag == 1;
    }

    /**
     * Taken down or under review (any status but 0), so not shown.
     */
    public boolean isInvalid() {
        return status != 0;
    }

    /**
     * Likes or un-likes the video here; the count follows.
     */
    public void toggleUpvote() {
        isUpvoted = !isUpvoted;
        upvoteCount = Math.max(0, upvoteCount + (isUpvoted ? 1 : -1));
    }
}
