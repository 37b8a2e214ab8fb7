/*
 * Mutable description of one ad request: unit id, ad count, type, platform, auto-show flag and
 * event callback. Setters return this so calls can chain, e.g. new
 * AdRequest2(id).setAdType(1).setPlatform(2) makes AdManager2 build a reward video presenter.
 */
package nordaria.loader;

import android.support.annotation.IntRange;

import nordaria.presenter.AdCallback;

public class AdRequest2 {
    /**
     * Type and platform default to 0, which AdManager2 matches to no presenter.
     */
    private int adType;
    private int platform;
    private String adUnitId;
    private AdCallback listener;
    /**
     * When true, presenters show the video as soon as it finishes loading.
     */
    private boolean enabled = true;

    /**
     * IntRange is checked only by lint; the constructors store whatever count is passed.
     */
    @IntRange(from = 1, to = 10)
    private int adNum;

    public AdRequest2(String id) {
        adUnitId = id;
        adNum = 1;
    }

    public AdRequest2(String id, @IntRange(from = 1, to = 10) int num) {
        adUnitId = id;
        adNum = num;
    }

    public AdRequest2 setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdRequest2 setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public AdCallback getListener() {
        return listener;
    }

    public AdRequest2 setListener(AdCallback listener) {
        this.listener = listener;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdRequest2 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getPlatform() {
        return platform;
    }

    public int getAdNum() {
        return adNum;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
