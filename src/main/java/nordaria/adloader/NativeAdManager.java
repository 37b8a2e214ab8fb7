/*
 * Loads feed ads in batches. The constructor fixes the platform order and builds the inner
 * listener. loadNativeAd sets the cache flag and count, fetches the ad config on the first call
 * and reuses it afterwards, then starts loading. tryLoadAd gives the first matching platform a
 * FeedAdParams holding the id, cache flag and count, and gives the Baidu adapter a shared view
 * pool. Results reach the caller's listener on the main thread; failures first try the queued ads,
 * and onAdFailed reports only while failNotified is unset.
 */
package nordaria.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NordaRiaPlatform;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;

import nordaria.nativead.BaiduAdapter;
import nordaria.nativead.DebugPlatformHandler;
import nordaria.nativead.FallbackAdPlatform;
import nordaria.nativead.NativeViewPool;
import nordaria.nativead.PreloadPlatformHandler;
import nordaria.config.AdDebugConfig;

import java.util.List;

/**
 * Feed流广告管理器
 */

public class NativeAdManager extends BaseAd {

	/**
	 * Ads per request; starts at 2 and is set by each loadNativeAd call.
	 */
	public int adCount;
	/**
	 * When true, loadNativeAd uses the requested count as given instead of clamping it.
	 */
	public boolean countNotLimited;
	/**
	 * Cache flag passed to platforms; if it was true when the next load begins, the view pool is
	 * reset first.
	 */
	public boolean refreshEnabled;
	public Context context;
	/**
	 * Caller's listener; loadNativeAd replaces it only with a non-null one.
	 */
	public OnNativeAdLoadListener nativeListener;
	public OnNativeAdLoadListener innerListener;
	public AdItemBase currentHandler;
	/**
	 * View pool created on first use by the Baidu adapter and reused across loads.
	 */
	public NativeViewPool feedSession;
	public String adId;
	public Object pendingAd;
	/**
	 * One params object reused by every tryLoadAd; its fields are overwritten each time.
	 */
	public FeedAdParams requestParams;

	public NativeAdManager(AdSetting adSetting) {
		refreshEnabled = true;
		adCount = 2;
		countNotLimited = false;
		context = adSetting.context;
		adId = adSetting.adId;
		countNotLimited = adSetting.adCountNotLimit;
		checkPermissions = adSetting.nordaRiaCheckPermissions;
		requestParams = new FeedAdParams();
		initAdPlatforms(context);
		RequestManager.getInstance().init(context);
	}

	public final void initAdPlatforms(Context context) {
		startTime = System.currentTimeMillis();
		timedOut = false;
		requestResult = null;
		// Order matters because tryLoadAd takes the first platform that claims an ad:
		// NordaRiaPlatform, then Baidu, fallback, preload and, when enabled, debug.
		platforms.add(new NordaRiaPlatform(checkPermissions));
		platforms.add(new BaiduAdapter());
		platforms.add(new FallbackAdPlatform());
		platforms.add(new PreloadPlatformHandler());
		if (AdDebugConfig.debugPlatformEnabled) {
			platforms.add(new DebugPlatformHandler());
		}
		innerListener = new OnNativeAdLoadListener() {
			@Override
			public void onAdLoad(final List<? extends NativeAdItem> items) {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						nativeListener.onAdLoad(items);
					}
				});
			}

			@Override
			public void onAdLoadFail(final String error) {
				Log.e("xxx", "onAdLoadFail " + error);
				// While not timed out, queued ads are tried on the main thread; the first accepted
				// one ends the loop, otherwise the error goes straight to nativeListener without
				// the failNotified check in onAdFailed.
				if (!timedOut && pendingQueue.size() != 0) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							while (pendingQueue.size() != 0) {
								if (tryLoadAd(pendingQueue.poll())) {
									return;
								}
							}
							nativeListener.onAdLoadFail(error);
						}
					});
				} else {
					runOnMain(new Runnable() {
						@Override
						public void run() {
							nativeListener.onAdLoadFail(error);
						}
					});
				}
			}
		};
	}

	public void loadNativeAd(boolean allowCache, int count, OnNativeAdLoadListener nativeListener) {
		// The pool is reset only when the previous load allowed caching, before the new flag
		// replaces it.
		if (refreshEnabled && feedSession != null) {
			feedSession.reset();
		}
		refreshEnabled = allowCache;
		// Clamp example: -1 becomes 2, 8 becomes 5, 3 stays 3; with countNotLimited the raw count
		// is used.
		adCount = countNotLimited ? count : (count < 0 ? 2 : (count > 5 ? 5 : count));
		// A null listener still updates the cache flag and count but starts no load.
		if (nativeListener != null) {
			this.nativeListener = nativeListener;
			// The config is fetched once; later calls reuse requestResult and make no config
			// request.
			if (requestResult == null) {
				new AdRequest().requestAd(context, new AdRequest.OnGetAdListener() {
					public void onGetAd(boolean success, String error, RequestResult result) {
						if (success && result.itemsList != null) {
							requestResult = result;
							loadAd();
							// Runs after loadAd, so an empty item list is still reported as a
							// failure.
							checkEmptyConfig();
						} else {
							runOnMain(new Runnable() {
								public void run() {
									onAdFailed("request ad config fail " + error);
								}
							});
						}
						// The timeout message is cleared after the config answer, whether or not
						// it succeeded.
						timeoutHandler.removeMessages(0);
					}
				}, 2, adCount, adId, 0, 0);
			} else {
				loadAd();
				checkEmptyConfig();
				timeoutHandler.removeMessages(0);
			}
		}
	}

	@Override
	public boolean isFeedStyle() {
		return true;
	}

	@Override
	public void onAdFailed(String error) {
		// failNotified lets only the first failure reach the listener.
		if (nativeListener != null && !failNotified) {
			failNotified = true;
			nativeListener.onAdLoadFail(error);
		}
	}

	@Override
	public boolean tryLoadAd(Object ad) {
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
			// Comes before loadFeedAds so the Baidu adapter has its pool when loading starts.
			bindLoaderIfNeeded(target);
			requestParams.adId = adId;
			requestParams.setAllowCache(refreshEnabled);
			// requestType carries the ad count.
			requestParams.requestType = adCount;
			target.loadFeedAds(context, requestParams, ad, innerListener);
			pendingAd = ad;
			return true;
		}
		return false;
	}

	public final void bindLoaderIfNeeded(AdItemBase platform) {
		if (platform instanceof BaiduAdapter) {
			if (feedSession == null) {
				feedSession = new NativeViewPool();
			}
			((BaiduAdapter) platform).setViewPool(feedSession);
		}
	}

	public final void checkEmptyConfig() {
		// Only a list of size 0 triggers this failure.
		if (requestResult.itemsList != null && requestResult.itemsList.size() == 0) {
			runOnMain(new Runnable() {
				public void run() {
					onAdFailed("native ad config count = 0");
				}
			});
		}
	}

}
