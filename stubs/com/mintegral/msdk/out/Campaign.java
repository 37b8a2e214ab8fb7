// Stand-in for Mintegral's com.mintegral.msdk.out.Campaign (SDK not served): one native ad offer.
package com.mintegral.msdk.out;

public class Campaign {

    private String appName;
    private String appDesc;
    private String iconUrl;
    private String adCall;

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
