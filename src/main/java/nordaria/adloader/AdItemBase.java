/*
 * Base for one ad platform: subclasses say through isThisTypeAd which configs they handle and
 * which fill and show tracking urls a config carries, and they override the load and show calls of
 * the formats they serve. Each load default fails at once through its listener with a message
 * naming the subclass, and the show defaults do nothing. Every report method, whatever its extra
 * arguments, fires the given urls through sendTracks.
 */
package nordaria.adloader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener;
import com.dalneno.adSdk.adListener.InteractionAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad platform (network) as the format managers see it: it says which configs it takes, loads
 * and shows each format, and reports the config's tracking urls. A format the platform does not
 * support fails at once through the listener.
 */
public abstract class AdItemBase {

    public abstract boolean isThisTypeAd(Object config);

    public abstract ArrayList<String> getAdFillUrls(Object config);

    public abstract ArrayList<String> getAdShowUrls(Object config);

    /**
     * True only when this process or its caller holds READ_PHONE_STATE at the time of the call.
     */
    public boolean checkPermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isNeedShowSplashCountdownView() {
        return false;
    }

    public void showSplashAd(Context context, Object config, ViewGroup container, ViewGroup splashContainer,
                             TextView skipView, SplashAdListener listener, long timeoutMillis) {
        // Fails before anything is loaded; for a subclass named FooAd the message reads "FooAd has
        // no splash ads". The listener is called without a null check, as in the other load
        // defaults.
        listener.onAdFailed(unsupported("splash"));
    }

    public void showBannerAd(Context context, Object config, ViewGroup container, BannerAdListener listener, Rect padding) {
        listener.onAdFailed(unsupported("banner"));
    }

    public void loadInterstitialAd(Context context, Object config, ViewGroup container, InterstitialAdListener listener) {
        listener.onAdFailed(unsupported("interstitial"));
    }

    /**
     * Left empty because the default load never produces an ad to show.
     */
    public void showInterstitialAd(Activity activity) {
    }

    public void showInteractionAd(Context context, Object config, InteractionAdListener listener) {
        listener.onAdFailed(unsupported("interaction"));
    }

    public void loadRewardVideoAd(Context context, Object config, RewardVideoAdListener listener) {
        listener.onAdFailed(unsupported("reward video"));
    }

    public void showRewardVideoAd(Activity activity) {
    }

    public void showPreloadRewardVideoAd(Activity activity, PreloadRewardVideoAdListener listener) {
        // Only this default checks its listener for null.
        if (listener != null) {
            listener.onShow(4, unsupported("preloaded reward video"));
        }
    }

    public void loadFullScreenVideoAd(Context context, Object config, FlFullScreenVideoAdListener listener) {
        listener.onAdFailed(unsupported("full screen video"));
    }

    public void showFullScreenVideoAd(Activity activity) {
    }

    public void loadFeedAds(Context context, FeedAdParams params, Object config, OnNativeAdLoadListener listener) {
        listener.onAdLoadFail(unsupported("feed"));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private String unsupported(String format) {
        return getClass().getSimpleName() + " has no " + format + " ads";
    }

    /**
     * Layout params for a banner of the given aspect (width : height), as wide as the screen.
     */
    public ViewGroup.LayoutParams getBannerViewLayoutParams(Context context, int width, int height) {
        // The height follows the aspect in integer arithmetic: a 1080-pixel-wide screen and a
        // 640:100 banner give 1080 * 100 / 640 = 168 pixels, rounded down. A width of 0 throws
        // ArithmeticException.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * height / width);
    }

    public void reportOnRequest(Context context, List<String> urls) {
        sendTracks(urls);
    }

    /** requestType: how many ads the request asked for. */
    public void reportOnRequest(Context context, List<String> urls, int requestType) {
        // By default requestType, like the count, index and point of the other overloads, is
        // ignored; only the urls go out.
        sendTracks(urls);
    }

    public void reportOnRequestOk(Context context, List<String> urls) {
        sendTracks(urls);
    }

    /** count: how many ads the load returned. */
    public void reportOnRequestOk(Context context, List<String> urls, int count) {
        sendTracks(urls);
    }

    public void reportOnShow(Context context, List<String> urls) {
        sendTracks(urls);
    }

    public void reportOnShow(Context context, List<String> urls, int adIndex) {
        sendTracks(urls);
    }

    public void reportOnClick(Context context, List<String> urls, Point point) {
        sendTracks(urls);
    }

    public void reportOnClick(Context context, List<String> urls, int adIndex, Point point) {
        sendTracks(urls);
    }

    public void reportOnVideoEnd(Context context, List<String> urls) {
        sendTracks(urls);
    }

    public void reportOnVideoClosed(Context context, List<String> urls) {
        sendTracks(urls);
    }

    /** Calls each tracking url once on a worker thread; a failed call is dropped. */
    protected void sendTracks(final List<String> urls) {
        // Null or empty lists return at once, without starting a thread.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The worker walks a copy, so changes the caller makes to its list afterwards do not reach
        // the calls.
        final List<String> copy = new ArrayList<String>(urls);
        // Each non-empty call starts its own thread, and the urls of one call go out one after
        // another in list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : copy) {
                    HttpURLConnection conn = null;
                    try {
                        // A malformed url or any other failure jumps to finally and then to the
                        // next url, so one bad url stops none of the others.
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // Reading the response code is what sends the request, and the body is
                        // never read. The two 5000 ms timeouts bound the connect and the wait for
                        // the answer.
                        conn.getResponseCode();
                    } catch (Exception e) {
                        // tracking is best effort
                    } finally {
                        // conn stays null when the URL or the connection could not be made, hence
                        // the check before disconnect.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        }).start();
    }
}
