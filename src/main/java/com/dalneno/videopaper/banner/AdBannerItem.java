package com.dalneno.videopaper.banner;

import com.dian91.ad.AdvertSDKManager;

/**
 * A banner page built from an advert: index is the advert's id, iconUrl and targetUrl the two
 * addresses the list adapters take from it.
 */
public class AdBannerItem extends BannerItem {
    public int index;
    public String iconUrl;
    public String targetUrl;
    public AdvertSDKManager.AdvertInfo advert;
}
