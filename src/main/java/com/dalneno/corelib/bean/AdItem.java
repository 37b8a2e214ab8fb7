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
        return advertInfo.a;
    }


    /**
     * A null advertInfo throws. When L is set, the displayName taken from m is replaced below.
     */
    public static AdItem fromAdvertInfo(AdvertSDKManager.AdvertInfo advertInfo) {
        AdItem adItem = new AdItem();
        adItem.isAd = true;
        adItem.displayName = advertInfo.m;
        adItem.gifUrl = advertInfo.h;
        adItem.resId = getAdIdString(advertInfo);
        adItem.resName = advertInfo.e;
        adItem.iconUrl = advertInfo.r;
        // The video type is used only when both h and L are non-empty. Otherwise the item is
        // treated as a static image ad.
        if (TextUtils.isEmpty(advertInfo.h) || TextUtils.isEmpty(advertInfo.L)) {
            adItem.resType = ResourceInfo.RES_TYPE_AD_IMAGE_3RD;
        } else {
            adItem.resType = ResourceInfo.RES_TYPE_AD_VIDEO_3RD;
        }
        adItem.advertInfo = advertInfo;
        //有链接时改用广告信息中对应的名称、描述和图标
        if (!TextUtils.isEmpty(advertInfo.L)) {
            adItem.displayName = advertInfo.P;
            adItem.name = advertInfo.P;
            adItem.desc = advertInfo.O;
            adItem.icon = advertInfo.N;
            adItem.adUrl = advertInfo.L;
            adItem.targetUrl = advertInfo.L;
        }
        return adItem;
    }

}
