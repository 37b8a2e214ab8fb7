package com.dalneno.videopaper.loader;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.media3.VideoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the subscribe and download lists. displayType: 1 the header of the video block, 2 a
 * wallpaper (or an ad cell, whose nordaRiaStub is the ad), 3 the footer of the video block.
 */
public class DisplaySubscribeBean extends WallpaperItem {
    public static final int DISPLAY_TYPE_HEADER = 1;
    public static final int DISPLAY_TYPE_ITEM = 2;
    public static final int DISPLAY_TYPE_FOOTER = 3;

    public int displayType = DISPLAY_TYPE_ITEM;
    /**
     * False for a video whose file is not on this device (the list greys it out).
     */
    public boolean isAvailable = true;
    /**
     * The rows a footer stands for.
     */
    public List<DisplaySubscribeBean> items;

    /**
     * A row showing item; null gives an empty row (an ad cell is filled in later).
     */
    public DisplaySubscribeBean(WallpaperItem item) {
        if (item == null) {
            return;
        }
        videoId = item.videoId;
        userId = item.userId;
        videoThumb = item.videoThumb;
        videoUrl = item.videoUrl;
        identifier = item.identifier;
        videoMd5 = item.videoMd5;
        videoLenght = item.videoLenght;
        videoTitle = item.videoTitle;
        userName = item.userName;
        userIcon = item.userIcon;
        userVideoCount = item.userVideoCount;
        subscribeTime = item.subscribeTime;
        musicId = item.musicId;
        nordaRiaStub = item.nordaRiaStub;
        type = item.type;
        if (item.isVideo()) {
            isAvailable = VideoCache.hasLocalFile(videoUrl, videoId, identifier);
        }
    }

    public static DisplaySubscribeBean createVideoHeader() {
        DisplaySubscribeBean bean = new DisplaySubscribeBean(null);
        bean.displayType = DISPLAY_TYPE_HEADER;
        return bean;
    }

    public static DisplaySubscribeBean createVideoFooter(List<DisplaySubscribeBean> footerItems) {
        DisplaySubscribeBean bean = new DisplaySubscribeBean(null);
        bean.displayType = DISPLAY_TYPE_FOOTER;
        bean.items = footerItems == null ? new ArrayList<DisplaySubscribeBean>() : footerItems;
        return bean;
    }
}
