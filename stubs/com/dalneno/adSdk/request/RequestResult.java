package com.dalneno.adSdk.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The config server's answer to one ad request: the ads to try in order, each either an ad of an
 * outside network ({@link SdkAdItem}) or NordaRia's own ad ({@link NordaRiaItem}).
 */
public class RequestResult {

    /** SdkAdItem and NordaRiaItem entries, in the order they are to be tried. */
    public ArrayList<Object> itemsList;
    /** Splash display time in seconds, counted down on the skip button. */
    public int dt;

    public static RequestResult parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            RequestResult result = new RequestResult();
            result.dt = json.optInt("dt");
            JSONArray items = json.optJSONArray("items");
            if (items != null) {
                result.itemsList = new ArrayList<Object>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.optInt("adPlatformId") > 0) {
                        result.itemsList.add(SdkAdItem.parse(item));
                    } else {
                        result.itemsList.add(NordaRiaItem.parse(item));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    static ArrayList<String> urls(JSONObject json, String name) {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray array = json.optJSONArray(name);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /** Tracking urls every ad carries: request, fill, show, click, video end and close. */
    public static class TrackedItem {
        public ArrayList<String> reqtrackUrls;
        public ArrayList<String> filtrackUrls;
        public ArrayList<String> imptrackUrls;
        public ArrayList<String> ctrackUrls;
        public ArrayList<String> videoEndTrackUrls;
        public ArrayList<String> videoClosedTrackUrls;

        void readTracks(JSONObject json) {
            reqtrackUrls = urls(json, "reqtrackUrls");
            filtrackUrls = urls(json, "filtrackUrls");
            imptrackUrls = urls(json, "imptrackUrls");
            ctrackUrls = urls(json, "ctrackUrls");
            videoEndTrackUrls = urls(json, "videoEndTrackUrls");
            videoClosedTrackUrls = urls(json, "videoClosedTrackUrls");
        }
    }

    /**
     * An ad of an outside network: adPlatformId names the network, appId and adPid its app and
     * placement, sdkCreativeType the form (1/3 banner, 2/3 interstitial, 4 native, 31 preloaded).
     */
    public static class SdkAdItem extends TrackedItem {
        public int adPlatformId;
        public String appId;
        public String adPid;
        public int sdkCreativeType;
        public Banner banner = new Banner();

        public static class Banner {
            public int width;
            public int height;
        }

        static SdkAdItem parse(JSONObject json) {
            SdkAdItem item = new SdkAdItem();
            item.adPlatformId = json.optInt("adPlatformId");
            item.appId = json.optString("appId");
            item.adPid = json.optString("adPid");
            item.sdkCreativeType = json.optInt("sdkCreativeType");
            JSONObject banner = json.optJSONObject("banner");
            if (banner != null) {
                item.banner.width = banner.optInt("width");
                item.banner.height = banner.optInt("height");
            }
            item.readTracks(json);
            return item;
        }
    }

    /**
     * NordaRia's own ad: one or more creatives drawn by the app itself.
     */
    public static class NordaRiaItem extends TrackedItem {
        public ArrayList<NordaRiaSubItem> subItems = new ArrayList<NordaRiaSubItem>();

        static NordaRiaItem parse(JSONObject json) {
            NordaRiaItem item = new NordaRiaItem();
            item.readTracks(json);
            JSONArray subs = json.optJSONArray("subItems");
            if (subs != null) {
                for (int i = 0; i < subs.length(); i++) {
                    JSONObject sub = subs.optJSONObject(i);
                    if (sub != null) {
                        item.subItems.add(NordaRiaSubItem.parse(sub));
                    }
                }
            }
            return item;
        }

        public static class NordaRiaSubItem {
            public String title;
            public String desc;
            public Screenshot icon = new Screenshot();
            public ArrayList<Screenshot> screenshots = new ArrayList<Screenshot>();
            /** Mark of the ad's source network, shown as the brand. */
            public String adSourceMark;
            public String adPlatformIcon;
            /** What a click does: 12 and 13 download an app. */
            public int actionName;
            /** 2 image, 3 large image, 4 group image, 5 video. */
            public int contentType;
            public String linkUrl;
            /** Extra fields the host reads, as JSON text. */
            public String extFields;

            public static class Screenshot {
                public String src;
                public int width;
                public int height;

                static Screenshot parse(JSONObject json) {
                    Screenshot s = new Screenshot();
                    if (json != null) {
                        s.src = json.optString("src");
                        s.width = json.optInt("width");
                        s.height = json.optInt("height");
                    }
                    return s;
                }
            }

            static NordaRiaSubItem parse(JSONObject json) {
                NordaRiaSubItem sub = new NordaRiaSubItem();
                sub.title = json.optString("title");
                sub.desc = json.optString("desc");
                sub.icon = Screenshot.parse(json.optJSONObject("icon"));
                JSONArray shots = json.optJSONArray("screenshots");
                if (shots != null) {
                    for (int i = 0; i < shots.length(); i++) {
                        sub.screenshots.add(Screenshot.parse(shots.optJSONObject(i)));
                    }
                }
                sub.adSourceMark = json.optString("adSourceMark");
                sub.adPlatformIcon = json.optString("adPlatformIcon");
                sub.actionName = json.optInt("actionName");
                sub.contentType = json.optInt("contentType");
                sub.linkUrl = json.optString("linkUrl");
                sub.extFields = json.optString("extFields");
                return sub;
            }
        }
    }
}
