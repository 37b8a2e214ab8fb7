/*
 * Loads Facebook Audience Network native ads for a request, using a single NativeAd when the
 * request asks for one ad and a NativeAdsManager otherwise. Both paths read the unit id from the
 * request, register SDK listeners, then start loading with MediaCacheFlag.ALL so media is cached
 * along with the ad.
 */
package nordaria.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.dalneno.adsdk.AdLoadListener;

public class FacebookNativeLoader implements AdLoader {

    private Context context;

    /**
     * Package-private, so instances come from AdLoaderFactory within this package.
     */
    FacebookNativeLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(@NonNull AdRequest2 request, @NonNull AdLoadListener listener) {
        // Only an adNum of exactly 1 takes the single-ad path; any other count, such as 4, goes to
        // the manager, which is told how many ads to fetch.
        if (request.getAdNum() == 1) {
            loadSingleAd(request, listener);
        } else {
            loadAds(request, listener);
        }
    }

    private void loadAds(AdRequest2 request, AdLoadListener listener) {
        // A new manager is created on each call, so each load asks for a fresh batch of adNum ads.
        NativeAdsManager nativeAdsManager = new NativeAdsManager(context, request.getAdUnitId(), request.getAdNum());
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
            }

            @Override
            public void onAdError(AdError adError) {
            }
        });
        nativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void loadSingleAd(AdRequest2 request, AdLoadListener listener) {
        NativeAd nativeAd = new NativeAd(context, request.getAdUnitId());
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }
}
