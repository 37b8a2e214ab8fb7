/*
 * Holds one subscription entry, either a video or a user, and stores it as a JSON string. create
 * fills the video download fields and stamps the subscription time. toJson and parseJson
 * round-trip every field through the same keys. compareTo orders entries newest subscription
 * first, so a sorted list shows the latest at the top.
 */
package com.dalneno.videopaper.cache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedVideo implements Comparable {
    public static final int TYPE_VIDEO = 1; // 视频
    public static final int TYPE_USER = 2; // 用户

    public String videoId; // 视频 ID

    public String userId; // 用户 ID
    public String userName; // 用户名
    public int userVideoCount = 0; // 用户发布的视频总数
    public String userIcon; // 用户头像

    // 视频下载参数
    public String videoThumb; // 视频缩略图
    public String videoUrl;
    public String identifier;
    public String videoMd5;
    public long videoLength;
    public String videoTitle; // 视频的描述

    public long subscribeTime; // 订阅的时间

    /**
     * isVideo and isUser compare this against TYPE_VIDEO and TYPE_USER; parseJson leaves it 0 when
     * the key is absent, which matches neither.
     */
    public int type; // 数据类型: 视频或用户

    /**
     * Builds a video-type entry stamped with the current time; userName, userIcon and
     * userVideoCount keep their defaults, so hasUser is false until userName is set.
     */
    public static SubscribedVideo create(String videoId, String userId, String videoThumb, String videoUrl,
                                         String identifier, String videoMd5, long videoLength, String videoTitle) {
        SubscribedVideo video = new SubscribedVideo();
        video.videoId = videoId;
        video.userId = userId;
        video.videoThumb = videoThumb;
        video.videoUrl = videoUrl;
        video.identifier = identifier;
        video.videoMd5 = videoMd5;
        video.subscribeTime = System.currentTimeMillis();
        video.videoLength = videoLength;
        video.videoTitle = videoTitle;
        video.type = TYPE_VIDEO;
        return video;
    }

    /**
     * True only when these six identifying and download fields are non-empty; userName, userIcon,
     * videoTitle and videoLength are not checked.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(videoThumb)
                && !TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(videoMd5);
    }

    public boolean hasUser() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName);
    }

    public boolean isVideo() {
        return this.type == TYPE_VIDEO;
    }

    public boolean isUser() {
        return this.type == TYPE_USER;
    }

    /**
     * Sorts newest first: with subscribeTime values 2000 and 1000, the 2000 entry returns -1 and
     * sorts ahead. Equal times give 0, and so does an argument that is null or not a
     * SubscribedVideo, because the resulting exception is caught.
     */
    @Override
    public int compareTo(Object another) {
        try {
            if (this.subscribeTime < ((SubscribedVideo) another).subscribeTime) {
                return 1;
            } else if (this.subscribeTime > ((SubscribedVideo) another).subscribeTime) {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("userVideoCount", userVideoCount);
            json.put("userIcon", userIcon);

            json.put("videoId", videoId);
            json.put("videoThumb", videoThumb);
            json.put("videoUrl", videoUrl);
            json.put("identifier", identifier);
            json.put("videoMd5", videoMd5);
            // parseJson reads this same key, so its spelling must change in both places together
            // or stored lengths load as 0.
            json.put("videoLenght", videoLength);
            json.put("videoTitle", videoTitle);
            json.put("subscribeTime", subscribeTime);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Overwrites every field from the JSON; missing string keys become empty strings and missing
     * numbers become 0. If the text is not a JSON object, the constructor throws before any
     * assignment and all fields are left unchanged.
     */
    public void parseJson(String json) {
        try {
            JSONObject json2 = new JSONObject(json);
            this.userId = json2.optString("userId");
            this.userName = json2.optString("userName");
            this.userVideoCount = json2.optInt("userVideoCount");
            this.userIcon = json2.optString("userIcon");

            this.videoId = json2.optString("videoId");
            this.videoThumb = json2.optString("videoThumb");
            this.videoUrl = json2.optString("videoUrl");
            this.identifier = json2.optString("identifier");
            this.videoMd5 = json2.optString("videoMd5");
            this.videoLength = json2.optLong("videoLenght");
            this.videoTitle = json2.optString("videoTitle");
            this.subscribeTime = json2.optLong("subscribeTime");
            this.type = json2.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // A comma-joined summary; a null field appears as the text null.
        return videoId + "," + videoUrl + "," + videoTitle + "," + userName;
    }
}
