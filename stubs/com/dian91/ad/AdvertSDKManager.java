// Stand-in for the dian91 advert SDK (com.dian91.ad.AdvertSDKManager), which is not served.
// It answers "no ad" at once: every advert list is empty, so each caller takes its own no-ad branch.
package com.dian91.ad;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdvertSDKManager {

    /** The product id given at init; empty until init is called. */
    public static String appId = "";

    public static String channel = "";

    public static void init(Context context, int productId, String channelId) {
        appId = String.valueOf(productId);
        channel = channelId == null ? "" : channelId;
    }

    /** No advert network here: every position has no adverts. */
    public static List<AdvertInfo> getAdvertList(Context context, String positionId) {
        return new ArrayList<AdvertInfo>();
    }

    public static void showAdvert(Context context, Handler handler, AdvertInfo info) {
        submitAdEvent(context, info, AdvertInfo.EVENT_SHOW);
    }

    public static void handleAdvert(Context context, Handler handler, AdvertInfo info) {
        submitAdEvent(context, info, AdvertInfo.EVENT_HANDLE);
    }

    public static void onAdvertClick(Context context, AdvertInfo info) {
        submitAdEvent(context, info, AdvertInfo.EVENT_CLICK);
    }

    /** Adverts come from no server here, so an event is only counted on the advert itself. */
    public static void submitAdEvent(Context context, AdvertInfo info, int eventId) {
        if (info != null) {
            info.lastEvent = eventId;
        }
    }

    /** The advert as an intent extra: its fields as a JSON string. */
    public static String toExtra(AdvertInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", info.id);
            json.put("title", info.title);
            json.put("name", info.name);
            json.put("linkUrl", info.linkUrl);
            json.put("picUrl", info.picUrl);
            json.put("pkgName", info.pkgName);
        } catch (Exception e) {
            // JSONObject.put only fails on non-finite numbers
        }
        return json.toString();
    }

    public interface AdvertListener {
        void onAdvertLoaded(List<AdvertInfo> adverts);

        void onAdvertFailed();
    }

    public static class AdvertInfo implements Serializable {
        public static final int EVENT_SHOW = 1;
        public static final int EVENT_CLICK = 2;
        public static final int EVENT_HANDLE = 3;

        public int id;
        public int adId;
        public String title;
        public String name;
        public String link;
        public String linkUrl;
        public String picUrl;
        public String imageUrl;
        public String clickUrl;
        public String iconUrl;
        public String videoUrl;
        public String deepLink;
        public String pkgName;
        public String action;
        public String actionUri;
        /** App adverts: download link, app name, description and icon. */
        public String appUrl;
        public String appName;
        public String appDesc;
        public String appIcon;
        public int lastEvent;
        /** The advert's kind as the server sends it (305: a video advert). */
        public int adType;
        /** How many times the advert's video has looped while shown. */
        public int loopCount;
    }
}
