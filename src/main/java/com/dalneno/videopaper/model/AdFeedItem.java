package com.dalneno.videopaper.model;

import com.dian91.ad.AdvertSDKManager;

/**
 * An advert shown as a feed row in place of an ad slot: the advert's picture as the cover, its
 * title, and its link.
 */
public class AdFeedItem extends VideoInfo {
    public AdvertSDKManager.AdvertInfo advertInfo;
    public String link;

    public static AdFeedItem fromAdvert(AdvertSDKManager.AdvertInfo info) {
        AdFeedItem item = new AdFeedItem();
        item.itemType = ITEM_TYPE_AD;
        item.advertInfo = info;
        item.id = info.id;
        item.title = info.title;
        item.coverUrl = info.picUrl;
        item.videoUrl = info.videoUrl;
        item.link = info.link;
        return item;
    }

    @Override
    public AdvertSDKManager.AdvertInfo getAdvertInfo() {
        return advertInfo;
    }
}
