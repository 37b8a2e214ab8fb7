/*
 * Loads and shows a banner ad in a container supplied by the caller. The constructor registers
 * candidate platforms and asks AdRequest for an ad config, sized from the setting or the
 * container. On success it calls loadAd(), and each config then reaches loadAd(Object), which
 * hands it to the first accepting platform to show as a banner or, for creative type 4, to load
 * and draw a native item. One shared listener relays platform events to the app listener on the
 * main thread and falls back to queued pendingAds on failure. For directly shown banners it starts
 * visibilityHandler, which reports the show URLs once the container is mostly visible; destroy
 * stops that polling.
 */
package nordaria.adloader;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.AdListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.NativeAdListener;
import com.dalneno.adSdk.adPlatform.NordaRiaPlatform;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;

import java.util.List;

import nordaria.config.AdDebugConfig;
import nordaria.nativead.PreloadPlatformHandler;
import nordaria.nativead.TuiaAd;
import nordaria.util4.ViewUtils;

public class BannerAd extends BaseAd {

    public Context context;
    /**
     * Platform chosen by the last loadAd(Object) call; visibilityHandler reads its show URLs and
     * destroy releases it.
     */
    public AdItemBase platform;
    public ViewGroup adContainer;
    public Object currentAd;
    public boolean reported = false;
    /**
     * True while the current ad is a natively drawn type-4 creative; onAdPresent then skips
     * visibility polling because loadNativeAd records the impression itself.
     */
    public boolean nativeMode = false;

    public Rect bounds = null;

    /**
     * Single listener handed to every platform; each app callback is posted so the app listener
     * runs on the main thread whatever thread the platform calls from.
     */
    public BannerAdListener listener = new BannerAdListener() {

        @Override
        public void onAdClosed() {
            if (adListener instanceof BannerAdListener) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ((BannerAdListener) adListener).onAdClosed();
                    }
                });

            }
        }

        @Override
        public void onAdPresent() {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ((BannerAdListener) adListener).onAdPresent();
                }
            });
            // Removing any queued message 0 first keeps a single polling chain when onAdPresent
            // fires more than once.
            if (!nativeMode) {
                visibilityHandler.removeMessages(0);
                visibilityHandler.sendMessageDelayed(visibilityHandler.obtainMessage(0), 500);
            }
        }

        @Override
        public void onAdFailed(final String message) {

            // Reports at once when there is no container to post to, the load already timed out,
            // or no fallback config is queued. Otherwise the queue is drained on the container's
            // UI thread: each polled config goes to loadAd(Object) until a platform accepts one.
            // If none does, the recursive call finds the queue empty and reports the original
            // message. Example: two queued configs that no platform recognises are both polled,
            // then the message reaches the app listener once.
            if (adContainer == null || timedOut || pendingAds.size() == 0) {
                postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdFailed(message);
                    }
                });
            } else {
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        while (pendingAds.size() != 0) {
                            if (loadAd(pendingAds.poll())) {
                                return;
                            }
                        }
                        listener.onAdFailed(message);
                    }
                });
            }

        }

        @Override
        public void onAdClick() {
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    ((BannerAdListener) adListener).onAdClick();
                }
            });
        }

        @Override
        public boolean onNordaRiaClickCallBack(String data, Object ad) {
            // Not posted to the main thread, because the platform needs the app listener's boolean
            // result returned directly.
            return ((BannerAdListener) adListener).onNordaRiaClickCallBack(data, ad);
        }
    };

    /**
     * Handler bound to the looper of the constructing thread. Each message samples how much of
     * adContainer is visible. Above 80 percent with an ad set, it reports the ad's show URLs and
     * schedules nothing more; otherwise, while reported is false, it checks again in 500 ms.
     * Example: a banner half in view (50) is rechecked every 500 ms until it passes 80.
     */
    public Handler visibilityHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            int visibilePercent = ViewUtils.getVisiblePercent(adContainer);
            if (visibilePercent > 80 && currentAd != null) {
                platform.reportOnShow(adContainer.getContext(), platform.getAdShowUrls(currentAd));
                reported = false;
            } else if (!reported) {
                visibilityHandler.sendMessageDelayed(visibilityHandler.obtainMessage(0), 500);
            }
        }
    };

    public BannerAd(AdSetting setting, AdListener listener) {
        context = setting.getContext();
        // When either check fails nothing else is set up: the container and app listener stay
        // unset, initViews does not run and no request is made.
        if (checkAdContext(context, listener) && checkAdListener(context, listener)) {
            nativeMode = false;
            adContainer = setting.getAdContainer();
            this.adListener = listener;
            checkPermissions = setting.nordaRiaCheckPermissions;
            initViews(context);
            RequestManager.getInstance().init(context);
            AdRequest adRequest = new AdRequest();

            int adAcceptedSizeWidth = setting.getAdAcceptedSizeWidth();
            int adAcceptedSizeHeight = setting.getAdAcceptedSizeHeight();
            // Size comes from the setting, else from the container's current size, else 600x300.
            // Example: a 0x0 setting with a container not yet laid out (width 0) gives 600x300,
            // while a 320x50 setting is used unchanged.
            if ((adAcceptedSizeWidth == 0 || adAcceptedSizeHeight == 0) && adContainer != null) {

                adAcceptedSizeWidth = adContainer.getWidth();
                adAcceptedSizeHeight = adContainer.getHeight();
            }
            if (adAcceptedSizeWidth == 0 || adAcceptedSizeHeight == 0) {
                adAcceptedSizeWidth = 600;
                adAcceptedSizeHeight = 300;
            }
            adRequest.requestAd(context, new AdRequest.OnGetAdListener() {
                                    @Override
                                    public void onGetAd(boolean success, final String msg, RequestResult result) {
                                        // A successful answer without itemsList is reported as a
                                        // config failure, with the request's message appended.
                                        if (success && result.itemsList != null) {
                                            requestResult = result;
                                            loadAd();
                                        } else {
                                            postOnMain(new Runnable() {
                                                @Override
                                                public void run() {

                                                    adListener.onAdFailed("request ad config fail " + msg);
                                                }
                                            });
                                        }
                                    }
                                }, 1, 1, setting.getAdId(),
                    adAcceptedSizeWidth, adAcceptedSizeHeight);
            bounds = new Rect(setting.getPaddingLeft(), setting.paddingTop, setting.getPaddingRight(), setting.getPaddingBottom());
        }

    }

    /**
     * Delegates to the inherited requestAd; the fallback queue in onAdFailed feeds configs to
     * loadAd(Object) directly.
     */
    @Override
    public void loadAd() {
        requestAd();
    }

    /**
     * Pending visibility checks are removed before the platform is released, so none runs against
     * a destroyed platform.
     */
    public void destroy() {
        visibilityHandler.removeMessages(0);
        if (platform != null) platform.onDestroy();
    }

    /**
     * 注册广告渠道
     */
    public final void initViews(Context context) {
        // Resets timing and result state, then appends platforms in the order loadAd(Object) tries
        // them, so an earlier platform wins when several accept the same config; the last one is
        // added only when AdDebugConfig.debug is set.
        startTime = System.currentTimeMillis();
        timedOut = false;
        requestResult = null;
        platforms.add(new NordaRiaPlatform(checkPermissions));
        platforms.add(new nordaria.nativead.BaiduAdapter());
        platforms.add(new nordaria.nativead.FallbackAdPlatform());
        platforms.add(new PreloadPlatformHandler());
        if (AdDebugConfig.debug) platforms.add(new TuiaAd());
        currentAd = null;
    }

    @Override
    public boolean isFeedStyle() {
        return false;
    }

    @Override
    public boolean loadAd(Object conf) {
        // Picks the first registered platform that recognises conf and has its permissions. It
        // returns true once a platform is picked, even when the creative type is then rejected
        // through onAdFailed. It returns false only when none matches, which lets onAdFailed poll
        // the next queued config.
        if (platforms == null || platforms.size() <= 0) return false;
        for (AdItemBase ad : platforms) {
            if (ad.isThisTypeAd(conf) && ad.checkPermission(context)) {
                platform = ad;
                nativeMode = false;
                if (conf instanceof RequestResult.SdkAdItem) {
                    RequestResult.SdkAdItem adItem = (RequestResult.SdkAdItem) conf;
                    switch (adItem.sdkCreativeType) {
                        case 1:
                        case 3:
                            ad.showBannerAd(context, conf, adContainer, listener, bounds);
                            currentAd = conf;
                            break;
                        case 4://原生信息流自己画
                            nativeMode = true;
                            loadNativeAd(adItem.adPid, adItem);
                            break;
                        // Type 31 is handled only by PreloadPlatformHandler; for any other
                        // platform the case falls through to default and the type is reported as
                        // unsupported.
                        case 31:
                            if (ad instanceof PreloadPlatformHandler) {
                                ((PreloadPlatformHandler) ad).showSdkBannerAd(context, adItem, adContainer, listener, bounds);
                                currentAd = conf;
                                break;
                            }
                        default:
                            listener.onAdFailed("not supported sdkCreativeType: " + adItem.sdkCreativeType);
                            break;
                    }
                } else {
                    ad.showBannerAd(context, conf, adContainer, listener, bounds);
                    currentAd = conf;
                }
                return true;
            }

        }
        return false;
    }


    /**
     * Loads native items for adPid through the chosen platform with cache allowed and requestType
     * 1 instead of the default 2, and draws only the first item returned.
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
                    // Types 2 and 3 go to group and video banner views sized by sdkItem.banner.
                    // They use a local NordaRiaPlatform, so the platform field keeps the one that
                    // accepted the config. Type 3 binds the item to the container before showing,
                    // type 1 after.
                    switch (newsFeedsRes.getAdType()) {
                        case 1:

                        {
                            // Type 1 is converted and shown through a new NordaRiaPlatform that
                            // replaces platform, so destroy and the visibility report use it.
                            currentAd = buildAdItem(newsFeedsRes, sdkItem);
                            platform = new NordaRiaPlatform(checkPermissions);
                            platform.showBannerAd(context, currentAd, adContainer, listener, bounds);

                            newsFeedsRes.bindAdToView(adContainer, null);
                        }
                        break;
                        case 2: {

                            NordaRiaPlatform platform = new NordaRiaPlatform(checkPermissions);
                            platform.showGroupBannerAd(context, newsFeedsRes, adContainer, listener,
                                    sdkItem.banner.width, sdkItem.banner.height);
                        }
                        break;
                        case 3: {
                            newsFeedsRes.bindAdToView(adContainer, null);
                            NordaRiaPlatform platform = new NordaRiaPlatform(checkPermissions);
                            platform.showVideoBannerAd(context, newsFeedsRes, adContainer, listener,
                                    sdkItem.banner.width, sdkItem.banner.height);
                        }
                        break;
                        default:
                            // Unknown types are reported as failures and return before a listener
                            // is attached or an impression recorded.
                            listener.onAdFailed("not supported adType: " + newsFeedsRes.getAdType());
                            return;
                    }
                    // A loaded video counts as presented and a video error as a failure; clicks
                    // and the click callback are forwarded, and other native events are ignored.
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
                            listener.onAdPresent();
                        }

                        @Override
                        public void onVideoCompleted() {

                        }

                        @Override
                        public void onVideoError(String errorMessage) {
                            listener.onAdFailed(errorMessage);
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

                    // The impression is recorded here because nativeMode keeps onAdPresent from
                    // starting visibility polling.
                    newsFeedsRes.recordImpression(adContainer, null);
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

}
