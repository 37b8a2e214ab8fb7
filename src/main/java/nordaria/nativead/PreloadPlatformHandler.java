package nordaria.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.request.RequestResult.SdkAdItem;

import java.util.ArrayList;

import nordaria.adloader.AdItemBase;

/**
 * Takes the configs of ads a network preloaded (creative type 31). No network preloads here, so
 * there is never a preloaded ad to show and each show fails at once.
 */
public class PreloadPlatformHandler extends AdItemBase {

    public static final int PRELOAD_CREATIVE_TYPE = 31;

    @Override
    public boolean isThisTypeAd(Object config) {
        return config instanceof SdkAdItem && ((SdkAdItem) config).sdkCreativeType == PRELOAD_CREATIVE_TYPE;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object config) {
        return ((SdkAdItem) config).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object config) {
        return ((SdkAdItem) config).imptrackUrls;
    }

    @Override
    public boolean checkPermission(Context context) {
        return true;
    }

    public void showSdkBannerAd(Context context, SdkAdItem item, ViewGroup container, BannerAdListener listener, Rect padding) {
        listener.onAdFailed("no preloaded banner of platform " + item.adPlatformId);
    }
}
