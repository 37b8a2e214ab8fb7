/*
 * Represents one saved wallpaper or one followed user, and the type field tells which. Each static
 * factory fills only the fields its kind needs, stamps subscribeTime with the current clock and
 * sets type. The isX checks test type alone, while the isAvailableX checks test that the kind's
 * required fields are non-empty. compareTo orders items newest first, toJson and parseJson persist
 * most fields as a JSON string, and parseVideoInfo and assembleDownloadId split or build
 * underscore-joined ids.
 */
package com.dalneno.corelib.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;

/**
 * 封装壁纸对象
 */
public class WallpaperItem implements ThumbProvider, Serializable, Comparable {

    public static final int TYPE_VIDEO = 1;//视频壁纸
    public static final int TYPE_USER = 2;//用户信息
    public static final int TYPE_STATIC_WALLPAPER = 3;//静态壁纸
    public static final int TYPE_DIY_VIDEO = 4;//Diy壁纸
    public static final int TYPE_QQWECHAT_WALLPAPER = 5;//QQ微信壁纸
    public static final int TYPE_DIY_BITMAP = 6;//DIY静态图片
    public static final int TYPE_WX_CIRCLE_COVER = 7;//微信朋友圈封面
    public static final int TYPE_FOREGROUND_WALLPAPER = 8;//前景壁纸

    public String videoId;//视频id
    public String userId;//用户id
    public String videoThumb;//封面地址
    public String videoUrl;//视频地址
    /**
     * Underscore-separated value: parseVideoInfo expects five parts whose first is a prefix of
     * videoId, and assembleDownloadId places it between videoId and videoMd5.
     */
    public String identifier;
    public String videoMd5;//视频md5
    /**
     * Saved and read under the key "videoLenght", so renaming that key makes previously saved JSON
     * lose this value.
     */
    public long videoLenght;
    public String videoTitle;//视频标题
    public String userName;//用户名
    public String userIcon;//用户图标
    public int userVideoCount = 0;//用户的视频数量
    /**
     * compareTo sorts on this value in descending order, and it is kept across toJson and
     * parseJson.
     */
    public long subscribeTime; //订阅时间
    /**
     * Set only by the four-argument createDiyVideo; otherwise 0.
     */
    public int musicId;       //音频ID
    /**
     * No factory here assigns it, so it stays null unless set directly.
     */
    public WallpaperTag nordaRiaStub;
    /**
     * Holds a TYPE_* constant. The default 0, which parseJson also gives for a missing key,
     * matches none of the isX checks.
     */
    public int type; //壁纸类型

    /**
     * 创建视频壁纸
     */
    public static WallpaperItem createVideo(String videoId, String userId, String videoThumb, String videoUrl, String identifier, String videoMd5, long videoLenght, String videoTitle) {
        // Only factory that sets videoMd5 and videoLenght. For items from the other factories,
        // assembleDownloadId ends in "null". Given non-empty arguments, it fills all four fields
        // isAvailableVideo checks.
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = videoId;
        wp.userId = userId;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.identifier = identifier;
        wp.videoMd5 = videoMd5;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoLenght = videoLenght;
        wp.videoTitle = videoTitle;
        wp.type = TYPE_VIDEO;
        return wp;
    }

    /**
     * 创建静态壁纸
     */
    public static WallpaperItem createStaticWallpaper(String videoId, String videoThumb, String videoUrl, String videoTitle) {
        // Leaves identifier and userId null; isAvailableStatic needs only videoId, videoThumb and
        // videoUrl.
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = videoId;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = videoTitle;
        wp.type = TYPE_STATIC_WALLPAPER;
        return wp;
    }

    /**
     * 创建qqwechat壁纸
     */
    public static WallpaperItem createQQWechatWallpaper(String videoId, String identifier, String videoThumb, String videoUrl, String videoTitle) {
        // Fills the same fields as createWXCircleCover and createForegroundWallpaper; the three
        // differ only in the type they set.
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = videoId;
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = videoTitle;
        wp.type = TYPE_QQWECHAT_WALLPAPER;
        return wp;
    }

    /**
     * 创建微信朋友圈封面
     */
    public static WallpaperItem createWXCircleCover(String videoId, String identifier, String videoThumb, String videoUrl, String videoTitle) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = videoId;
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = videoTitle;
        wp.type = TYPE_WX_CIRCLE_COVER;
        return wp;
    }

    /**
     * 创建前景壁纸
     */
    public static WallpaperItem createForegroundWallpaper(String videoId, String identifier, String videoThumb, String videoUrl, String videoTitle) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = videoId;
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = videoTitle;
        wp.type = TYPE_FOREGROUND_WALLPAPER;
        return wp;
    }

    /**
     * 创建DIy壁纸
     */
    public static WallpaperItem createDiyVideo(String videoUrl, String videoThumb) {
        WallpaperItem wp = new WallpaperItem();
        // The id is the decimal text of videoUrl.hashCode(), so equal URLs give equal ids; "a"
        // gives "97", and the text can be negative. A null videoUrl throws here.
        wp.videoId = String.valueOf(videoUrl.hashCode());
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = "diy_video";
        wp.type = TYPE_DIY_VIDEO;
        return wp;
    }

    /**
     * 创建DIY图片
     */
    public static WallpaperItem createDiyBitmap(String videoUrl, String videoThumb) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = String.valueOf(videoUrl.hashCode());
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = "diy_bitmap";
        wp.type = TYPE_DIY_BITMAP;
        return wp;
    }

    /**
     * Same as the two-argument form, but also stores identifier.
     */
    public static WallpaperItem createDiyVideo(String videoUrl, String videoThumb, String identifier) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = String.valueOf(videoUrl.hashCode());
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = "diy_video";
        wp.type = TYPE_DIY_VIDEO;
        return wp;
    }

    /**
     * Same as the three-argument form, plus musicId.
     */
    public static WallpaperItem createDiyVideo(String videoUrl, String videoThumb, String identifier, int musicId) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = String.valueOf(videoUrl.hashCode());
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = "diy_video";
        wp.type = TYPE_DIY_VIDEO;
        wp.musicId = musicId;
        return wp;
    }

    /**
     * Same as the two-argument createDiyBitmap, but also stores identifier.
     */
    public static WallpaperItem createDiyBitmap(String videoUrl, String videoThumb, String identifier) {
        WallpaperItem wp = new WallpaperItem();
        wp.videoId = String.valueOf(videoUrl.hashCode());
        wp.identifier = identifier;
        wp.videoThumb = videoThumb;
        wp.videoUrl = videoUrl;
        wp.subscribeTime = System.currentTimeMillis();
        wp.videoTitle = "diy_bitmap";
        wp.type = TYPE_DIY_BITMAP;
        return wp;
    }

    /**
     * 创建用户
     */
    public static WallpaperItem createUser(String userId, String userName, int userVideoCount, String userIcon) {
        // Leaves every video field null, so isAvailableVideo and isAvailableStatic are false.
        // subscribeTime is still stamped, so users sort among wallpapers by time.
        WallpaperItem wp = new WallpaperItem();
        wp.userId = userId;
        wp.userName = userName;
        wp.userVideoCount = userVideoCount;
        wp.userIcon = userIcon;
        wp.subscribeTime = System.currentTimeMillis();
        wp.type = TYPE_USER;
        return wp;
    }


    /**
     * Returns three slots that stay null unless identifier splits on "_" into exactly five parts
     * and videoId starts with the first part. Then parts two to four fill the slots in order:
     * "p_a_b_c_d" with videoId "p1" gives {"a","b","c"}. split drops trailing empty parts, so
     * "p_a_b_c_" has four parts and gives all nulls. A null videoId with a five-part identifier
     * throws.
     */
    public static String[] parseVideoInfo(String identifier, String videoId) {
        String[] ids = new String[3];
        if (!TextUtils.isEmpty(identifier)) {
            String[] infos = identifier.split("_");
            if (infos.length == 5 && videoId.startsWith(infos[0])) {
                ids[0] = infos[1];
                ids[1] = infos[2];
                ids[2] = infos[3];
            }
        }
        return ids;
    }

    /**
     * Returns 0 for a null item. A videoId that is null or not a base-10 long is logged and also
     * gives 0, so "97" yields 97 and "abc" yields 0.
     */
    public static long getVideoIdLong(WallpaperItem wpItem) {
        long videoIdLong = 0;
        if (wpItem != null) {
            try {
                videoIdLong = Long.parseLong(wpItem.videoId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return videoIdLong;
    }

    public boolean isAvailableVideo() {
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(videoThumb) && !TextUtils.isEmpty(identifier);
    }

    public boolean isAvailableStatic() {
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(videoThumb) && !TextUtils.isEmpty(videoUrl);
    }

    /**
     * Needs only videoUrl and ignores type, so it also holds for non-DIY items that have a URL.
     */
    public boolean isAvailableDiy() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public boolean isAvailableUser() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName);
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isStatic() {
        return type == TYPE_STATIC_WALLPAPER;
    }

    /**
     * True only for DIY videos; DIY bitmaps have TYPE_DIY_BITMAP and answer isDiyBitmap instead.
     */
    public boolean isDiy() {
        return type == TYPE_DIY_VIDEO;
    }

    public boolean isDiyBitmap() {
        return type == TYPE_DIY_BITMAP;
    }

    public boolean isQQWXWallpaper() {
        return type == TYPE_QQWECHAT_WALLPAPER;
    }

    public boolean isWXCircleCover() {
        return type == TYPE_WX_CIRCLE_COVER;
    }

    public boolean isForeground() {
        return type == TYPE_FOREGROUND_WALLPAPER;
    }

    public boolean isUser() {
        return type == TYPE_USER;
    }

    /**
     * Null fields appear as the text "null". Prefix "d", id "5", identifier "x" and md5 "m" give
     * "d5_x_m".
     */
    public String assembleDownloadId(String prefix) {
        return prefix + videoId + "_" + identifier + "_" + videoMd5;
    }

    /**
     * Orders by subscribeTime descending, so a later item compared with an earlier one returns -1
     * and sorts first. A null or non-WallpaperItem argument is logged and reported as equal (0).
     */
    @Override
    public int compareTo(Object other) {
        try {
            int r = -1;
            if (this.subscribeTime < ((WallpaperItem) other).subscribeTime) {
                r = 1;
            } else if (this.subscribeTime > ((WallpaperItem) other).subscribeTime) {
                r = -1;
            } else {
                r = 0;
            }
            return r;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0;
    }

    /**
     * musicId and nordaRiaStub are not written, so they are lost after a round trip through
     * parseJson. If a put fails, the fields written so far are still returned.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put drops a key whose value is null, so parseJson reads such
            // fields back as empty strings, not null.
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("userVideoCount", userVideoCount);
            json.put("userIcon", userIcon);
            json.put("videoId", videoId);
            json.put("videoThumb", videoThumb);
            json.put("videoUrl", videoUrl);
            json.put("identifier", identifier);
            json.put("videoMd5", videoMd5);
            json.put("videoLenght", videoLenght);
            json.put("videoTitle", videoTitle);
            json.put("subscribeTime", subscribeTime);
            json.put("type", type);
        } catch (JSONException je) {
            ErrorLogger.log(je);
        }
        return json.toString();
    }

    /**
     * Overwrites the persisted fields in place. Text that is not valid JSON is logged before any
     * assignment, leaving every field unchanged. Missing keys become empty strings or 0.
     */
    public void parseJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            userId = json.optString("userId");
            userName = json.optString("userName");
            userVideoCount = json.optInt("userVideoCount");
            userIcon = json.optString("userIcon");
            videoId = json.optString("videoId");
            videoThumb = json.optString("videoThumb");
            videoUrl = json.optString("videoUrl");
            identifier = json.optString("identifier");
            videoMd5 = json.optString("videoMd5");
            videoLenght = json.optLong("videoLenght");
            videoTitle = json.optString("videoTitle");
            subscribeTime = json.optLong("subscribeTime");
            type = json.optInt("type");
        } catch (JSONException je) {
            ErrorLogger.log(je);
        }
    }

    /**
     * Comma-joined summary in which nulls print as "null" and commas inside values are not
     * escaped, so the output cannot be split back reliably.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(videoId).append(",");
        sb.append(videoUrl).append(",");
        sb.append(videoTitle).append(",");
        sb.append(userName);
        return sb.toString();
    }

    /**
     * createUser never sets videoThumb, so user items return null here.
     */
    @Override
    public String getThumbUrl() {
        return videoThumb;
    }
}
