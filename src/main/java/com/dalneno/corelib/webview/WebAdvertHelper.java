package com.dalneno.corelib.webview;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner adverts of a list page, from the ad SDK, keeping those that have a picture to show.
 */
public class WebAdvertHelper {

    public static List<AdvertSDKManager.AdvertInfo> queryBannerAdvertinfo(Context context, String positionId) {
        List<AdvertSDKManager.AdvertInfo> result = new ArrayList<>();
        List<AdvertSDKManager.AdvertInfo> adverts = AdvertSDKManager.getAdvertList(context, positionId);
        if (adverts != null) {
            for (AdvertSDKManager.AdvertInfo info : adverts) {
                if (info != null && info.picUrl != null && !info.picUrl.isEmpty()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static List<AdvertSDKManager.AdvertInfo> getBannerAdverts(Context context, String positionId) {
        return queryBannerAdvertinfo(context, positionId);
    }
}
