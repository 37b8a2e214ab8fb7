// Stand-in for the NordaRia ad SDK's config answer (com.dalneno.adSdk.request.RequestResult),
// which is not served: the fields the ad loaders read. No config server answers here, so none
// is ever filled.
package com.dalneno.adSdk.request;

import java.util.ArrayList;

public class RequestResult {

    /** SdkAdItem and NordaRiaItem entries, in the order they are to be tried. */
    public ArrayList<Object> itemsList;
    /** Splash display time in seconds. */
    public int dt;

    public static class TrackedItem {
        public ArrayList<String> reqtrackUrls;
        public ArrayList<String> filtrackUrls;
        public ArrayList<String> imptrackUrls;
        public ArrayList<String> ctrackUrls;
        public ArrayList<String> videoEndTrackUrls;
        public ArrayList<String> videoClosedTrackUrls;
    }

    /** An ad of an outside network. */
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
    }

    /** NordaRia's own ad: creatives drawn by the app itself. */
    public static class NordaRiaItem extends TrackedItem {
        public static class NordaRiaSubItem {
            public String title;
            public String desc;
            public Screenshot icon = new Screenshot();
            public ArrayList<Screenshot> screenshots = new ArrayList<Screenshot>();
            public String adSourceMark;
            public String adPlatformIcon;
            public int actionName;
            public int contentType;
            public String extFields;

            public static class Screenshot {
                public String src;
                public int width;
                public int height;
            }
        }
    }
}
