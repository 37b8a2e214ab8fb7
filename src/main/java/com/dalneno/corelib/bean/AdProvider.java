/*
 * Contract for items that may be ads: readiness, closed and valid checks, an id string and the
 * SDK's ad info.
 */
package com.dalneno.corelib.bean;

import com.dian91.ad.AdvertSDKManager;

public interface AdProvider {

    public boolean isAdReady();

    public boolean isAdClosed();

    public boolean isAdValid();

    public String getAdId();

    public AdvertSDKManager.AdvertInfo getAdInfo();

}
