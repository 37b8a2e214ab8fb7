package nordaria.nativead;

import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;

/**
 * Takes the outside-network configs no adapter before it took (GDT, Pangle, Kuaishou, Mintegral,
 * ...). Those networks are not part of this build, so every format it is asked for fails at once
 * and the manager moves on to the next config.
 */
public class FallbackAdPlatform extends AdItemBase {

    @Override
    public boolean isThisTypeAd(Object config) {
        return config instanceof SdkAdItem && ((SdkAdItem) config).sdkCreativeType != PreloadPlatformHandler.PRELOAD_CREATIVE_TYPE;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return ((SdkAdItem) config).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return ((SdkAdItem) config).imptrackUrls;
    }
}
