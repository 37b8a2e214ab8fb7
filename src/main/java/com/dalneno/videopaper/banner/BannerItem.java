package com.dalneno.videopaper.banner;

import com.dian91.ad.AdvertSDKManager;
import com.nd.hilauncherdev.framework.view.commonsliding.SlidingData;

/**
 * One banner page: a picture that opens a link, usually an advert.
 */
public class BannerItem extends SlidingData {
    public int id;
    public String title;
    public String linkUrl;
    public String picUrl;
    public AdvertSDKManager.AdvertInfo advertInfo;
}
