/*
 * Serializable wallpaper record that also serves as a VideoEntry. Its public fields are filled by
 * callers. The interface methods report it as a plain entry: the id comes from the numeric id
 * field, there is no advert info, and it is neither promoted nor an ad.
 */
package com.dalneno.videopaper.event.model;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.videopaper.model.OptionTagItem;
import com.dalneno.videopaper.model.VideoEntry;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Wallpaper implements VideoEntry, Serializable {

    public static final int STATUS_PUBLIC = 1; //公开状态
    public static final int STATUS_PRIVATE = 6;

    public long id;
    public String wallpaperId;

    public int type;
    public int level;
    public int status;

    public String title;
    public String description;
    public String category;
    public String tags;

    public String thumbUrl;
    public String fileUrl;
    public String cover;
    public String format;
    public long fileSize;

    public int width;
    public int height;
    public int duration;
    public String resolution;

    public String shareUrl;
    public long createTime;
    public long updateTime;

    //互动
    public boolean liked;
    public int upvoteCount;
    public long downloadCount;

    //作者
    public String author;
    public String authorAvatar;
    /**
     * Starts as an empty list, so it is non-null unless a caller reassigns it.
     */
    public List<OptionTagItem> items = new ArrayList<>();

    /**
     * Counts below 10000, negatives included, print as plain integers. Larger ones are divided by
     * 10000 and printed with exactly two decimals and no unit suffix. For example, 12345 becomes
     * 1.2345, which formats as 1.23.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return count + "";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            return decimalFormat.format(count / 10000d);
        }
    }

    @Override
    public String getId() {
        // Built from the numeric id field; wallpaperId is not used here.
        return String.valueOf(id);
    }

    @Override
    public AdvertSDKManager.AdvertInfo getAdvertInfo() {
        return null;
    }

    @Override
    public boolean isPromoted() {
        return false;
    }

    @Override
    public boolean isAd() {
        return false;
    }

}
