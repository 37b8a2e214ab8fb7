/*
 * Serializable model of a video with its metadata, counters, author and topic list. It supplies
 * thumbUrl as its thumbnail and answers the ad contract as a non-ad: every state check returns
 * false, getAdInfo returns null and the ad id is the video id as text.
 */
package com.dalneno.corelib.bean;

import com.dian91.ad.AdvertSDKManager;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoDetail implements ThumbProvider, AdProvider, Serializable {


    public static final int STATUS_PUBLIC = 1; // 公开视频
    public static final int STATUS_PRIVATE = 6; // 个人私有视频

    public long id;
    public long createTime;
    public long updateTime;
    public int rank;
    public long size;
    public int duration;
    public boolean hasAudio;
    public String coverUrl;
    public String shareUrl;
    public String videoUrl;
    public String title;
    public String description;
    public int width;
    public int height;
    public long downloadCount;
    public String tag;
    public String md5;
    public String authorName;
    public String authorIcon;
    public String category;
    public String format;
    public String region;
    public String language;
    public boolean visible = true;
    public boolean pinned = false;
    public int level;
    public int status;
    public String author;
    public List<TopicInfo> topics = new ArrayList<>();

    public String thumbUrl;

    public boolean favorite = false;

    public int viewCount;
    public int likeCount;
    public int commentCount;

    /**
     * Counts under 10000 print as plain integers. Larger ones are divided by 10000 and shown with
     * two decimals and no unit, so 12345 gives "1.23" and 10000 gives "1.00". The decimal
     * separator follows the default locale.
     */
    public static String formatCount(int count) {
        return count < 10000 ? count + "" : new DecimalFormat("#.00").format(count / 10000d);
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    @Override
    public boolean isAdClosed() {
        return false;
    }

    @Override
    public boolean isAdValid() {
        return false;
    }

    @Override
    public String getAdId() {
        return String.valueOf(id);
    }

    @Override
    public AdvertSDKManager.AdvertInfo getAdInfo() {
        return null;
    }
}
