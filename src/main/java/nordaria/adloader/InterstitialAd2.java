/*
 * Loads an interstitial ad into a layout inflated at construction and shows it on request. The
 * constructor stores the ad ID, permissions flag and accepted size and registers candidate
 * platforms. requestAd2 then fetches the ad config and calls loadAd(), and each config reaches
 * loadAd(Object), which picks the first accepting platform to load the ad or, for creative type 4,
 * a native item. One shared listener sets loaded, relays events on the main thread and falls back
 * to queued configs on failure. Callers wait for onAdReady or onAdPresent, then call showAd with
 * an Activity, and call destroy when done.
 */
package nordaria.adloader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NordaRiaPlatform;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;

import java.util.List;

import nordaria.nativead.PreloadPlatformHandler;

/**
 * 插页广告
 */

public class InterstitialAd2 extends BaseAd {

    public Context context;
    public ViewGroup adContainer;
    public Object currentAd;
    /**
     * The platform that accepted the current config. It is replaced by a new NordaRiaPlatform when
     * a native type-1 item is drawn.
     */
    public AdItemBase platform;
    public boolean loaded;
    public String adId;
    /**
     * Accepted size sent with the config request; 320x280 when the setting leaves either dimension
     * at 0.
     */
    public int acceptedWidth;
    public int acceptedHeight;

    /**
     * Single listener handed to the platforms; app callbacks are posted to the main thread.
     */
    public InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onAdReady() {
            loaded = true;
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ((InterstitialAdListener) adListener).onAdReady();
                }
            });
        }

        @Override
        public void onAdPresent() {
            loaded = true;
            // A presentation after the timeout is turned into a failure. Otherwise the pending
            // timeout message is cancelled so it cannot fire after the ad appeared.
            if (timedOut) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {

                        adListener.onAdFailed("load ad time out");
                    }
                });
            } else {
                timeoutHandler.removeMessages(0);
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ((InterstitialAdListener) adListener).onAdPresent();
                    }
                });
            }

        }

        @Override
        public void onAdClick() {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ((InterstitialAdListener) adListener).onAdClick();
                }
            });
        }

        @Override
        public void onAdDismissed() {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ((InterstitialAdListener) adListener).onAdDismissed();
                }
            });
        }

        @Override
        public void onAdFailed(final String message) {
            // Unlike the banner, the fallback queue is drained on the calling thread. Each polled
            // config goes to loadAd(Object) until a platform accepts one; if none does, the
            // recursive call sees an empty queue and reports the message. Example: one queued
            // config with no matching platform is polled, loadAd returns false, and the app
            // receives the message once.
            if (timedOut || pendingAds.size() == 0) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdFailed(message);
                    }
                });
            } else {
                boolean claimed = false;
                while (pendingAds.size() != 0) {
                    if (loadAd(pendingAds.poll())) {
                        claimed = true;
                        break;
                    }
                }
                if (!claimed) onAdFailed(message);
            }
        }

        @Override
        public boolean onNordaRiaClickCallBack(String data, Object ad) {
            // Called directly, not posted, because the platform needs the boolean result.
            return ((InterstitialAdListener) adListener).onNordaRiaClickCallBack(data, ad);
        }
    };


    public InterstitialAd2(AdSetting setting, InterstitialAdListener listener) {
        this.context = setting.context;
        this.adListener = listener;
        this.adId = setting.adId;
        this.checkPermissions = setting.nordaRiaCheckPermissions;
        int adAcceptedSizeWidth = setting.adAcceptedSizeWidth;
        int adAcceptedSizeHeight = setting.adAcceptedSizeHeight;
        // Example: a setting of 0x250 falls back to 320x280, while 300x250 is kept. No container
        // size is consulted, because the container is only inflated afterwards.
        if (adAcceptedSizeWidth == 0 || adAcceptedSizeHeight == 0) {

            adAcceptedSizeWidth = 320;
            adAcceptedSizeHeight = 280;
        }
        acceptedWidth = adAcceptedSizeWidth;
        acceptedHeight = adAcceptedSizeHeight;
        // initViews runs even when the context or listener is invalid; those checks wait until
        // requestAd2.
        initViews(context);
    }


    /**
     * Must follow construction. Context and listener are checked here, and nothing is requested
     * when either check fails. A successful answer without itemsList is reported as a config
     * failure without the request's message.
     */
    public void requestAd2() {
        if (checkAdContext(context, adListener) && checkAdListener(context, adListener)) {
            RequestManager.getInstance().init(context);
            final AdRequest adRequest = new AdRequest();

            adRequest.requestAd(context, new AdRequest.OnGetAdListener() {
                @Override
                public void onGetAd(boolean success, String msg, RequestResult result) {
                    if (success && result.itemsList != null) {
                        requestResult = result;
                        loadAd();
                    } else {
                        postOnMain(new Runnable() {
                            @Override
                            public void run() {
                                adListener.onAdFailed("request ad config fail");
                            }
                        });
                    }

                }
            }, 0, 1, adId, acceptedWidth, acceptedHeight);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Releases only the platform; no polling handler exists here to stop.
     */
    public void destroy() {
        if (platform != null) platform.onDestroy();
    }

    /**
     * 初始化控件，注册广告渠道
     */
    public final void initViews(Context context) {
        // Resets timing and result state, inflates the layout the platforms load into, then
        // registers platforms in the order loadAd(Object) tries them.
        startTime = System.currentTimeMillis();
        timedOut = false;
        requestResult = null;
        adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.interstitial_ad_layout, null, true);

        platforms.add(new NordaRiaPlatform(checkPermissions));
        platforms.add(new nordaria.nativead.BaiduAdapter());
        platforms.add(new nordaria.nativead.FallbackAdPlatform());
        platforms.add(new PreloadPlatformHandler());
    }

    @Override
    public boolean loadAd(Object conf) {
        // Picks the first registered platform that recognises conf and has its permissions. It
        // returns true once one is picked, even when the creative type is then rejected through
        // onAdFailed. It returns false only when none matches, so onAdFailed polls the next queued
        // config.
        if (platforms == null || platforms.size() <= 0) return false;
        for (AdItemBase ad : platforms) {
            if (ad.isThisTypeAd(conf) && ad.checkPermission(context)) {
                platform = ad;
                if (conf instanceof RequestResult.SdkAdItem) {
                    RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) conf;
                    switch (adItem.sdkCreativeType) {
                        // Types 2 and 3 load as interstitials through the chosen platform; type 4
                        // is drawn from a native item.
                        case 2:
                        case 3:
                            ad.loadInterstitialAd(context, conf, adContainer, listener);
                            currentAd = conf;
                            break;
                        case 4://原生信息流自己画
                            loadNativeAd(adItem.adPid, adItem);
                            break;
                        default:
                            listener.onAdFailed("not supported sdkCreativeType: " + adItem.sdkCreativeType);
                            break;
                    }
                } else {
                    ad.loadInterstitialAd(context, conf, adContainer, listener);
                    currentAd = conf;
                }
                return true;
            }

        }
        return false;
    }


    /**
     * Fetches native items for adPid with cache allowed and requestType 1, and uses only the first
     * item; only item type 1 is supported.
     */
    public final void loadNativeAd(String adPid, final RequestResult.SdkAdItem sdkItem) {
        FeedAdParams feedAdParams = new FeedAdParams();
        feedAdParams.setAllowCache(true);
        feedAdParams.adId = adPid;
        feedAdParams.requestType = 1;
        platform.loadFeedAds(context, feedAdParams, sdkItem, new OnNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<? extends NativeAdItem> ads) {
                if (ads == null || ads.size() == 0) {
                    listener.onAdFailed("load ad is null ");
                } else {
                    //只加载一个
                    NativeAdItem newsFeedsRes = ads.get(0);
                    switch (newsFeedsRes.getAdType()) {
                        case 1:

                        {
                            // The native item is wrapped and shown through a new NordaRiaPlatform,
                            // which replaces platform so showAd and destroy act on it.
                            currentAd = buildAdItem(newsFeedsRes, sdkItem);
                            platform = new NordaRiaPlatform(checkPermissions);
                            platform.loadInterstitialAd(context, currentAd, adContainer, listener);

                            // The impression is recorded as soon as the item is loaded into the
                            // container, while showAd later reports the platform's show URLs.
                            newsFeedsRes.recordImpression(adContainer, null);
                            // Only clicks and the click callback are forwarded; other native
                            // events are ignored.
                            newsFeedsRes.setAdItemListener(new NativeAdListener() {
                                @Override
                                public void onAdPresent() {

                                }

                                @Override
                                public void onVideoStart() {

                                }

                                @Override
                                public void onVideoResume() {

                                }

                                @Override
                                public void onVideoPause() {

                                }

                                @Override
                                public void onVideoLoad() {

                                }

                                @Override
                                public void onVideoCompleted() {

                                }

                                @Override
                                public void onVideoError(String errorMessage) {

                                }

                                @Override
                                public void onADError(String errorMessage) {

                                }

                                @Override
                                public void onAdClick() {
                                    listener.onAdClick();
                                }

                                @Override
                                public void onAdFailed(String reason) {

                                }

                                @Override
                                public boolean onNordaRiaClickCallBack(String data, Object ad) {
                                    return listener.onNordaRiaClickCallBack(data, ad);
                                }
                            });
                        }
                        break;
                        default:
                            listener.onAdFailed("not supported ad type: " + newsFeedsRes.getAdType());
                            break;
                    }
                }

            }

            @Override
            public void onAdLoadFail(String error) {
                // Routed through onAdFailed, which may try the next queued config before the app
                // hears of the error.
                listener.onAdFailed(error);
                Log.e("xxx", "load ad fail " + error);
            }
        });

    }

    @Override
    public boolean isFeedStyle() {
        return false;
    }

    /**
     * 显示插页广告
     */

    public void showAd(Activity owner) {
        // Does nothing before a platform has accepted a config. Shows the ad in owner, then
        // reports the current ad's show URLs, so that report goes out at display time rather than
        // load time.
        if (platform != null) {

            Log.e("xxx", "show interstitial ad " + platform.getClass().getName());
            platform.showInterstitialAd(owner);
            platform.reportOnShow(context, platform.getAdShowUrls(currentAd));
        }
    }

    /**
     * Lets callers clear loaded; onAdReady and onAdPresent only ever set it to true.
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

}
