// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.AdSetting), which is not served.
package com.dalneno.adSdk;

import android.content.Context;
import android.view.ViewGroup;

public class AdSetting {
    public Context context;
    public String adId;
    public ViewGroup adContainer;
    public int adAcceptedSizeWidth;
    public int adAcceptedSizeHeight;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /** Whether the NordaRia platform checks the app's permissions before it downloads or opens. */
    public boolean nordaRiaCheckPermissions = true;
    /** Feed ads: the requested count is taken as given instead of being kept within 1..5. */
    public boolean adCountNotLimit;
    public boolean hideSplashCountdownView;
    /** Splash ads: the time allowed for loading, in ms; 0 keeps the default. */
    public long fetchSplashAdDelay;

    public Context getContext() {
        return context;
    }

    public String getAdId() {
        return adId;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public int getAdAcceptedSizeWidth() {
        return adAcceptedSizeWidth;
    }

    public int getAdAcceptedSizeHeight() {
        return adAcceptedSizeHeight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public static class Builder {
        private final AdSetting setting = new AdSetting();

        public Builder(String adId) {
            setting.adId = adId;
        }

        public Builder setContext(Context context) {
            setting.context = context;
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            setting.adContainer = container;
            return this;
        }

        public Builder setHideSplashCountdownView(boolean hide) {
            setting.hideSplashCountdownView = hide;
            return this;
        }

        /** Feed load settings: there are no feed ads to load here. */
        public Builder setFeedAdIsFirstLoad(boolean firstLoad) {
            return this;
        }

        public Builder setFeedAdRequestAdCount(int count) {
            return this;
        }

        public Builder setNordaRiaCheckPermissions(boolean check) {
            setting.nordaRiaCheckPermissions = check;
            return this;
        }

        public AdSetting build() {
            return setting;
        }
    }
}
