package com.dalneno.corelib.bean;

import android.text.TextUtils;

import com.dian91.ad.AdvertSDKManager;

public class AdItem extends MediaItem {

    public String name;
    public String icon;
    public String adUrl;
    public String desc;

    /**
     * The long is rendered as a decimal string.
     */
    public static String getAdIdString(AdvertSDKManager.AdvertInfo advertInfo) {
        return "" + getAdId(advertInfo);
    }

    public static long getAdId(AdvertSDKManager.AdvertInfo advertInfo) {
        return advertInfo.id;
    }


    /**
     * A null advertInfo throws. When appUrl is set, the displayName taken from title is replaced below.
     */
    public static AdItem fromAdvertInfo(AdvertSDKManager.AdvertInfo advertInfo) {
        AdItem adItem = new AdItem();
        adItem.isAd = true;
        adItem.displayName = advertInfo.title;
        adItem.gifUrl = advertInfo.videoUrl;
        adItem.resId = getAdIdString(advertInfo);
        adItem.resName = advertInfo.name;
        adItem.iconUrl = advertInfo.iconUrl;
        // The video type is used only when both videoUrl and appUrl are non-empty. Otherwise the item is
        // treated as a static image ad.
        if (TextUtils.isEmpty(advertInfo.videoUrl) || TextUtils.isEmpty(advertInfo.appUrl)) {
            adItem.resType = ResourceInfo.RES_TYPE_AD_IMAGE_3RD;
        } else {
            adItem.resType = ResourceInfo.RES_TYPE_AD_VIDEO_3RD;
        }
        adItem.advertInfo = advertInfo;
        //有链接时改用广告信息中对应的名称、描述和图标
        if (!TextUtils.isEmpty(advertInfo.appUrl)) {
            adItem.displayName = advertInfo.appName;
            adItem.name = advertInfo.appName;
            adItem.desc = advertInfo.appDesc;
            adItem.icon = advertInfo.appIcon;
            adItem.adUrl = advertInfo.appUrl;
            adItem.targetUrl = advertInfo.appUrl;
        }
        return adItem;
    }

}
