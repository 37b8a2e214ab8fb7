/*
 * Connects the Baidu mobile ad SDK to the AdItemBase contract for banner, interstitial, reward
 * video, native feed and splash ads. Each load copies the app id and placement id from an
 * SdkAdItem into the SDK and wires the SDK callbacks to the caller's listener. It also reports
 * request, fill, click, close and video-end tracking URLs through the inherited report methods.
 * The latest banner view, interstitial and reward ad are kept in fields, so the interstitial and
 * reward show calls act only on an ad that an earlier load on this same adapter created. Banner
 * and native loading run through BannerLoader and NativeLoadListener, which report back through
 * the static notify helpers.
 */
package nordaria.nativead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.request.RequestResult.SdkAdItem;
import com.dalneno.felinksdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import nordaria.adloader.AdItemBase;
import nordaria.adloader.FeedAdParams;
import nordaria.ad.NativeAdLoader;
import nordaria.ad.NativeAdRequest;
import nordaria.adsdk.BaiduSdkManager;
import nordaria.util4.DensityUtils;

public class BaiduAdapter extends AdItemBase {
    /**
     * Shared pool for feed video views; NativeLoadListener hands it to each feed item whose type
     * is video (3).
     */
    NativeViewPool viewPool;
    public void setViewPool(NativeViewPool pool) {
        this.viewPool = pool;
    }

    public NativeViewPool getViewPool() {
        return viewPool;
    }

    @Override
    public ArrayList<String> getAdFillUrls(Object sdItem) {
        return ((SdkAdItem)sdItem).filtrackUrls;
    }

    @Override
    public ArrayList<String> getAdShowUrls(Object sdItem) {
        return ((SdkAdItem)sdItem).imptrackUrls;
    }

    @Override
    public boolean isThisTypeAd(Object sdItem) {
        if((sdItem != null) && (sdItem instanceof  SdkAdItem)) {
            SdkAdItem item = (SdkAdItem) sdItem;
            if(item.adPlatformId == 61) {
                return true;
            }
        }
        return false;
    }

    //<editor-fold desc="Banner广告">
    private boolean bannerShown = false;
    /**
     * Holds the banner created by the latest BannerLoader run; onDestroy destroys it.
     */
    private AdView bannerView;

    public boolean isBannerShown() {
        return bannerShown;
    }

    public void setBannerShown(boolean shown) {
        bannerShown = shown;
    }

    public AdView getBannerView() {
        return bannerView;
    }

    public void setBannerView(AdView view) {
        bannerView = view;
    }

    @Override
    public void showBannerAd(final Context context, Object sdItem, final ViewGroup
            bannerContainer, final BannerAdListener bannerListener, Rect rect) {
        Log.e("xxx", " show baidu banner  " );
        // Posting defers the work to BannerLoader, so the AdView is built and added on the
        // container's UI thread after the current message finishes.
        bannerContainer.post(new BannerLoader(this, sdItem, context, bannerListener, bannerContainer));
    }
    //</editor-fold>

    //<editor-fold desc="插屏广告">
    InterstitialAd interstitialAd;
    @Override
    public void loadInterstitialAd(final Context context, Object sdItem, ViewGroup container,
                                   final InterstitialAdListener listener) {
        // Replaces any earlier interstitial with a new one for the item's placement, starts
        // loading it, then reports the request URLs. Nothing is shown here; showInterstitialAd
        // does that once the ad is ready.
        Log.e("xxx", " load baidu interstitial");
        final SdkAdItem item = (SdkAdItem)sdItem;
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String baiduADID = item.adPid;
        AdView.setAppSid(context, item.appId);
        interstitialAd = new InterstitialAd(context, baiduADID);
        interstitialAd.setListener(new com.baidu.mobads.InterstitialAdListener() {
            @Override
            public void onAdClick(InterstitialAd ad) {
                listener.onAdClick();
                // The callback carries no touch point, so the click is reported at (0, 0).
                reportOnClick(context, item.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onAdDismissed() {
                Log.e("xxx", "onAdDismissed " );
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String reason) {
                Log.e("xxx", "baidu interstitial ad fail " + reason);
                listener.onAdFailed(reason);
            }

            @Override
            public void onAdPresent() {
                Log.e("xxx", "baidu onAdPresent");
                listener.onAdPresent();
                // Fill is reported only when the ad is actually presented, not when it becomes
                // ready.
                notifyRequestOkAgain(BaiduAdapter.this, context, item.filtrackUrls);
            }

            @Override
            public void onAdReady() {
                listener.onAdReady();
            }
        });
        interstitialAd.loadAd();
        reportOnRequest(context, item.reqtrackUrls);
    }

    @Override
    public void showInterstitialAd(final Activity context) {
        // When the loaded ad is ready it is shown on the UI thread. Otherwise another load starts
        // and nothing is shown, so a later call is needed. With no earlier load this does nothing.
        if(interstitialAd != null) {
            if(interstitialAd.isAdReady()) {
                DensityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.showAd(context);
                    }
                });
            } else {
                interstitialAd.loadAd();
            }
        }
    }
    //</editor-fold>

    @Override
    public void showPreloadRewardVideoAd(Activity context, PreloadRewardVideoAdListener listener) {
        // Preloading isn't offered: the listener is told at once via onShow with code 4 and a
        // message, and nothing is loaded.
        if (listener != null) {
            listener.onShow(4, "Baidu preload is not supported.");
        }
    }

    //<editor-fold desc="激励广告">
    RewardVideoAd rewardVideoAd;
    /**
     * Counts reward load attempts: loadRewardVideoAd sets it to 1 after the first load, and each
     * failure with an empty reason adds one.
     */
    int failCount = 0;
    /**
     * Item and context of the latest reward load, read by timeoutHandler when a timeout fires.
     * Through the weak reference the context can be collected, and in that case the fill report is
     * skipped.
     */
    private SdkAdItem  currentItem = null;
    private WeakReference<Context> contextRef = null;
    @Override
    public void loadRewardVideoAd(final Context context, Object sdItem, final RewardVideoAdListener
            listener) {
        // Builds a new reward ad for the item's placement, starts loading it, arms a 3-second
        // timeout message carrying the listener, and reports the request URLs. If the timeout
        // fires before it is removed, timeoutHandler tells the listener the ad is present; an SDK
        // failure or a download failure removes it first.
        Log.e("xxx", " load baidu rewardVideo");
        final SdkAdItem item = (SdkAdItem)sdItem;
        currentItem = item;
        contextRef = new WeakReference<>(context);
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String baiduADID = item.adPid;
        AdView.setAppSid(context, item.appId);
        BaiduSdkManager.getInstance(context).setAppSid(item.appId);
        rewardVideoAd = new RewardVideoAd(context, baiduADID, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdFailed(String s) {
                // Cancels the pending 3-second timeout so the listener doesn't also get
                // onAdPresent for this attempt.
                timeoutHandler.removeMessages(0);
                // 错误信息为空时重试加载，最多重试到第4次
                if (TextUtils.isEmpty(s)) {
                    // Traced: the first empty failure sees 1 and reloads, and the next two see 2
                    // and 3 and reload again. The fourth sees 4 and passes the empty reason to the
                    // listener, so at most four loads happen in all.
                    if (failCount < 4) {
                        Log.e("xxx", "onAdFailed fail count:"+failCount);
                        // 继续加载广告
                        rewardVideoAd.load();
                        // Re-arms the timeout for the retry, since it was removed above.
                        timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler,0,listener),3000L);
                    } else {
                        Log.e("xxx", "onAdFailed final fail count:"+failCount);
                        listener.onAdFailed(s);
                    }
                    failCount++;
                } else {
                    Log.e("xxx", "baidu RewardVideo ad fail " + s);
                    listener.onAdFailed(s);
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
                reportOnClick(context, item.ctrackUrls, new Point(0, 0));
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.e("xxx", "baidu rewardVideo onVideoDownloadSuccess");
                listener.onVideoDownloadSuccess();
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.e("xxx", "baidu rewardVideo ad fail");
                // A failed download also cancels the timeout, so the listener sees only the
                // failure.
                timeoutHandler.removeMessages(0);
                listener.onAdFailed("baidu onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                // The reward is granted only on full playback; closing early goes through
                // onAdClose alone, which gives none.
                listener.onReward();
                listener.onVideoComplete();
                notifyVideoEnd(BaiduAdapter.this, context, item.videoEndTrackUrls);
            }

            @Override
            public void onAdClose(float v) {
                Log.e("xxx", "onAdDismissed " );
                listener.onAdDismissed();
                notifyVideoClosed(BaiduAdapter.this, context, item.videoClosedTrackUrls);
            }
        });
        rewardVideoAd.load();
        timeoutHandler.sendMessageDelayed(Message.obtain(timeoutHandler,0,listener),3000L);
        // Set after the first load, so the retry count in onAdFailed starts at 1.
        failCount = 1;
        reportOnRequest(context, item.reqtrackUrls);
    }

    /**
     * Overrides dispatchMessage, so every message sent here, whatever its what value, runs this
     * code, and only one whose obj is a RewardVideoAdListener has any effect. The no-argument
     * Handler uses the looper of the thread that constructs the adapter.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            Log.e("xxx", "onAdFailedTimeoutHandler dispatchMessage currentTimeMillis:"+System.currentTimeMillis() );
            if(msg.obj != null) {
                if(msg.obj instanceof  RewardVideoAdListener) {
                    RewardVideoAdListener listener = (RewardVideoAdListener)msg.obj;
                    // A timeout counts as success: the listener is told the ad is present, and
                    // fill is reported while the loading context still exists.
                    listener.onAdPresent();
                    if(!(contextRef == null) && contextRef.get() != null) {
                        notifyRewardRequestOk(BaiduAdapter.this,contextRef.get(), currentItem.filtrackUrls);
                    }
                }
            }
        }
    };

    @Override
    public void showRewardVideoAd(final Activity context) {
        // Same pattern as showInterstitialAd: shown on the UI thread when ready, otherwise
        // reloaded without showing.
        if(rewardVideoAd != null) {
            if(rewardVideoAd.isReady()) {
                DensityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideoAd.show();
                    }
                });
            } else {
                rewardVideoAd.load();
            }
        }
    }

    @Override
    public void loadFullScreenVideoAd(Context context, Object sdItem, FlFullScreenVideoAdListener
            flAdListener) {

    }

    @Override
    public void showFullScreenVideoAd(Activity context) {

    }

    @Override
    public void onResume() {
        // Forwards the host's lifecycle to the reward ad after the base class, so a playing reward
        // video pauses and resumes with it.
        super.onResume();
        if(rewardVideoAd != null) {
            rewardVideoAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(rewardVideoAd != null) {
            rewardVideoAd.pause();
        }
    }
    //</editor-fold>

    //<editor-fold desc="原生广告">
    @Override
    public void loadFeedAds(final Context context, FeedAdParams params, Object sdItem, final OnNativeAdLoadListener nativeAdListener) {
        // Results arrive in NativeLoadListener, which wraps each NativeAdData in a FeedAdItem. The
        // request report carries the request type from params.
        final SdkAdItem item = (SdkAdItem)sdItem;
        NativeAdLoader loader = new NativeAdLoader(context, item.adPid, new NativeLoadListener(this, nativeAdListener ,context, item));
        NativeAdRequest request = new NativeAdRequest.Builder().setMode(1).build();
        loader.load(request);
        reportOnRequest(context, item.reqtrackUrls, params.getRequestType());
    }

    //</editor-fold>

    //<editor-fold desc="开屏广告 ">
    @Override
    public boolean isNeedShowSplashCountdownView() {
        return true;
    }
    @Override
    public void showSplashAd(final Context context, Object sdItem, ViewGroup container, ViewGroup
            splashContainer, TextView textView, final SplashAdListener listener, long timeoutMills) {
        // Constructing the Baidu SplashAd is the only call made on it, and the object is not kept.
        // Its target is the RelativeLayout with id sdk_splash_ad_contain inside splashContainer,
        // so that view must exist there with that type or the cast fails.
        final SdkAdItem item = (SdkAdItem)sdItem;
        Log.e("xxx", "load baidu splash ad" );
        com.baidu.mobads.SplashAd.setMaxVideoCacheCapacityMb(30);
        com.baidu.mobads.SplashAdListener baiduSplashListener = new com.baidu.mobads.SplashAdListener() {
            // Guards against repeated clicks: only the first onAdClick is forwarded and reported.
            public Boolean clicked = false;
            @Override
            public void onAdClick() {
                synchronized (clicked) {
                    if(!clicked) {
                        clicked = true;
                        listener.onAdClick();
                        reportOnClick(context, item.ctrackUrls, new Point(0, 0));
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdFailed(String reason) {
                listener.onAdFailed(reason);
            }

            @Override
            public void onAdPresent() {
                // Fill is reported before the listener hears of the presentation.
                notifyRequestOk(BaiduAdapter.this, context, item.filtrackUrls);
                listener.onAdPresent();
            }

        };
        SplashAd.setAppSid(context, item.appId);
        new com.baidu.mobads.SplashAd(context, (RelativeLayout)splashContainer.findViewById(R.id
                .sdk_splash_ad_contain), baiduSplashListener, item.adPid, true);
        reportOnRequest(context, item.reqtrackUrls);
    }

    //</editor-fold>

    @Override
    public void onDestroy() {
        // Banner and interstitial are destroyed; the pending reward timeout and the reward ad are
        // dropped.
        if (bannerView != null)
            bannerView.destroy();
        if (interstitialAd != null)
            interstitialAd.destroy();
        // Removing the message keeps a pending timeout from calling onAdPresent on a listener
        // after destroy.
        timeoutHandler.removeMessages(0);
        rewardVideoAd = null;
    }

    @Override
    public boolean checkPermission(Context context) {
        return true;
    }

    // 供同包的辅助类调用的上报方法
    public static void notifyRequest(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnRequest(context, urls);
    }

    /**
     * notifyRequestOk, notifyRequestOkAgain, notifyRewardRequestOk and notifyBannerRequestOk all
     * forward the same way to reportOnRequestOk.
     */
    public static void notifyRequestOk(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static void notifyRequestOkAgain(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static void notifyRewardRequestOk(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    public static void notifyBannerRequestOk(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnRequestOk(context, urls);
    }

    /**
     * NativeLoadListener passes the batch size as count, so one report covers a whole native
     * batch.
     */
    public static void notifyRequestOkIndexed(BaiduAdapter adapter, Context context, ArrayList<String> urls, int count) {
        adapter.reportOnRequestOk(context, urls, count);
    }

    public static void notifyVideoClosed(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnVideoClosed(context, urls);
    }

    public static void notifyVideoEnd(BaiduAdapter adapter, Context context, ArrayList<String> urls) {
        adapter.reportOnVideoEnd(context, urls);
    }

    public static void notifyShow(BaiduAdapter adapter, Context context, ArrayList<String> urls, int adIndex) {
        adapter.reportOnShow(context, urls, adIndex);
    }

    public static void notifyClick(BaiduAdapter adapter, Context context, ArrayList<String> urls, int adIndex, Point point) {
        adapter.reportOnClick(context, urls, adIndex, point);
    }

    /**
     * BannerLoader calls this with 20 and 3 as the banner's width and height in dp.
     */
    public static ViewGroup.LayoutParams getBannerLayoutParams(BaiduAdapter adapter, Context context, int widthInDp, int heightInDp) {
        return adapter.getBannerViewLayoutParams(context, widthInDp, heightInDp);
    }
}
