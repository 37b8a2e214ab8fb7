/*
 * Loads and shows a full-screen video ad. The constructor wraps the caller's listener, works out
 * the accepted size and fills the platform list. requestAdConfig then fetches the ad config and,
 * on success, stores it and calls loadAd. tryLoadAd picks the first platform that claims the given
 * ad and passes its permission check, remembers both, and starts loading through innerListener.
 * showFullScreenAd does nothing until such a platform has been chosen. When a load fails before
 * the timeout, the remaining queued ads are tried in order before the failure is reported.
 */
package nordaria.adloader;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;

import nordaria.nativead.DebugPlatformHandler;
import nordaria.nativead.FallbackAdPlatform;
import nordaria.nativead.PreloadPlatformHandler;
import nordaria.config.AdDebugConfig;

/**
 * 全屏视频广告管理器
 */

public class FullScreenVideoAdManager extends BaseAd {
    public Context context;
    /**
     * Platform chosen by the last successful tryLoadAd; while it is null, showFullScreenAd returns
     * without showing.
     */
    public AdItemBase currentHandler;
    public String adId;
    /**
     * Size sent with the config request: the accepted size from AdSetting, or the screen size when
     * either accepted dimension is 0.
     */
    public int adWidth;
    public int adHeight;
    /**
     * Set to true by innerListener when the platform reports the ad presented; in this class only
     * setPresented changes it otherwise.
     */
    public boolean presented;
    /**
     * Ad last handed to currentHandler, kept so showFullScreenAd can get its show URLs for
     * reporting.
     */
    public Object pendingAd;
    /**
     * Wraps the caller's listener so platform callbacks reach it through runOnMain and failures
     * can fall through to queued ads.
     */
    public FlFullScreenVideoAdListener innerListener;

    public FullScreenVideoAdManager(AdSetting adSetting, FlFullScreenVideoAdListener listener) {
        innerListener = new FlFullScreenVideoAdListener() {
            public void onAdClick() {
                runOnMain(new Runnable() {
                    public void run() {
                        ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onAdClick();
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                runOnMain(new Runnable() {
                    public void run() {
                        ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onVideoComplete();
                    }
                });
            }

            @Override
            public void onSkippedVideo() {
                runOnMain(new Runnable() {
                    public void run() {
                        ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onSkippedVideo();
                    }
                });
            }

            public void onAdDismissed() {
                runOnMain(new Runnable() {
                    public void run() {
                        ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onAdDismissed();
                    }
                });
            }

            public void onAdFailed(final String error) {
               // While not timed out, the pending queue is drained in order; the first ad a
               // platform accepts ends the search and no failure is reported. Only when the queue
               // empties without a taker does the caller get the error. tryLoadAd is called
               // directly on the thread that delivered the failure.
               if (!timedOut && pendingQueue.size() != 0) {
                   while (pendingQueue.size() != 0) {
                       if (tryLoadAd(pendingQueue.poll())) {
                           return;
                       }
                   }
               }
               runOnMain(new Runnable() {
                   public void run() {
                       FullScreenVideoAdManager.this.listener.onAdFailed(error);
                   }
               });
            }

            public void onAdPresent() {
                // presented is set even after a timeout, but the timeout message is cleared and
                // the caller told only when the request has not timed out.
                presented = true;
                if (!timedOut) {
                    timeoutHandler.removeMessages(0);
                    runOnMain(new Runnable() {
                        public void run() {
                            ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onAdPresent();
                        }
                    });
                }
            }

            // Answered synchronously by the caller's listener, so its return value goes back to
            // the platform unchanged.
            public boolean onNordaRiaClickCallBack(String packageName, Object obj) {
                return ((FlFullScreenVideoAdListener) FullScreenVideoAdManager.this.listener).onNordaRiaClickCallBack(packageName, obj);
            }
        };

        context = adSetting.context;
        this.listener = listener;
        adId = adSetting.adId;
        checkPermissions = adSetting.nordaRiaCheckPermissions;
        int acceptWidth = adSetting.adAcceptedSizeWidth;
        int acceptHeight = adSetting.adAcceptedSizeHeight;
        // A zero in either accepted dimension replaces both with the display size, e.g. 0x600
        // becomes widthPixels x heightPixels of the default display.
        if (acceptHeight == 0 || acceptWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            acceptWidth = metrics.widthPixels;
            acceptHeight = metrics.heightPixels;
        }
        adWidth = acceptWidth;
        adHeight = acceptHeight;
        initFullScreenPlatforms(context);
    }

    @Override
    public boolean isFeedStyle() {
        return false;
    }

    /**
     * Resets the request state (start time, timeout flag, config) and appends platforms in a fixed
     * order; since tryLoadAd takes the first match, FallbackAdPlatform is chosen over
     * PreloadPlatformHandler when both claim an ad.
     */
    public final void initFullScreenPlatforms(Context context) {
        startTime = System.currentTimeMillis();
        timedOut = false;
        requestResult = null;
        platforms.add(new FallbackAdPlatform());
        platforms.add(new PreloadPlatformHandler());
        // The debug platform is appended last and only when its flag is on, so it is chosen only
        // when no earlier platform matches.
        if (AdDebugConfig.debugPlatformEnabled) {
            platforms.add(new DebugPlatformHandler());
        }
    }

    /**
     * The constructor does not issue the config request; this method does, and it returns silently
     * when either the readiness or the listener check fails.
     */
    public void requestAdConfig() {
        if (!isReady(context, listener) || !isListenerValid(context, listener)) {
            return;
        }
        RequestManager.getInstance().init(context);
        new AdRequest().requestAd(context, new AdRequest.OnGetAdListener() {
            public void onGetAd(boolean success, String error, RequestResult result) {
                // A successful response whose item list is null is reported as a failure.
                if (success && result.itemsList != null) {
                    requestResult = result;
                    loadAd();
                } else {
                    runOnMain(new Runnable() {
                        public void run() {
                            listener.onAdFailed("request ad config fail");
                        }
                    });
                }
            }
        }, 0, 1, adId, adWidth, adHeight);
    }

    @Override
    public boolean tryLoadAd(Object ad) {
        // Returns false when there is no platform, or when none claims the ad and passes
        // checkPermission, so a caller draining the queue moves on to the next ad.
        if (platforms == null || platforms.size() <= 0) {
            return false;
        }
        AdItemBase target = null;
        for (int i = 0; i < platforms.size(); i++) {
            AdItemBase platform = platforms.get(i);
            if (platform.isThisTypeAd(ad) && platform.checkPermission(context)) {
                target = platform;
                break;
            }
        }
        if (target != null) {
            currentHandler = target;
            this.pendingAd = ad;
            // innerListener is passed so the platform's callbacks go through the main-thread
            // forwarding and the queue fallback.
            target.loadFullScreenVideoAd(context, ad, innerListener);
            return true;
        }
        return false;
    }

    public void showFullScreenAd(Activity ac) {
        if (currentHandler == null) {
            return;
        }
        Log.e("xxx", "show fullScreenVideo ad " + currentHandler.getClass().getName());
        currentHandler.showFullScreenVideoAd(ac);
        // The show is reported right after asking the platform to show, using the URLs of the ad
        // kept in pendingAd.
        currentHandler.reportOnShow(context, currentHandler.getAdShowUrls(pendingAd));
    }

    public boolean isPresented() {
        return presented;
    }

    /**
     * The only way in this class to set the flag back to false.
     */
    public void setPresented(boolean presented) {
        this.presented = presented;
    }
}
