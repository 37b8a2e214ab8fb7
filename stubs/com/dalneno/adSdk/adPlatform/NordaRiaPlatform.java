// Stand-in for the NordaRia ad SDK's own-ads platform (com.dalneno.adSdk.adPlatform.NordaRiaPlatform),
// which is not served. It takes NordaRia's own ad configs; none ever comes, and every format it
// is asked for fails at once (AdItemBase).
package com.dalneno.adSdk.adPlatform;

import com.dalneno.adSdk.request.RequestResult.NordaRiaItem;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;

public class NordaRiaPlatform extends AdItemBase {

    public NordaRiaPlatform(boolean checkPermissions) {
    }

    @Override
    public boolean isThisTypeAd(Object config) {
        return config instanceof NordaRiaItem;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return ((NordaRiaItem) config).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return ((NordaRiaItem) config).imptrackUrls;
    }
}
