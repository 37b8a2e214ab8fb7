/*
 * Requests and shows an interstitial ad. The constructor wraps the caller's listener, adds the
 * Tuia platform when its flag is on, and starts the config request at once. On success the config
 * is stored and loadAd delegates to startRequest. tryLoadAd shows the ad straight away through the
 * first matching platform. When a platform fails before the timeout, the remaining queued ads are
 * tried on the main thread before the caller is told.
 */
package nordaria.adloader;

import android.content.Context;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.InteractionAdListener;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;

import nordaria.nativead.TuiaAd;
import nordaria.config.AdDebugConfig;
import nordaria.util4.DensityUtils;

/**
 * 插屏广告管理器
 */

public class InteractionAdManager extends BaseAd {
	public Context context;
	public String adId;
	/**
	 * Platform picked by the last tryLoadAd that found a match.
	 */
	public AdItemBase currentHandler;
	/**
	 * Forwards close and present events to the caller through runOnMain and retries queued ads on
	 * failure.
	 */
	public InteractionAdListener innerListener;

	public InteractionAdManager(AdSetting adSetting, InteractionAdListener listener) {
		// Clicks are not forwarded. onAdClick is empty and onNordaRiaClickCallBack always answers
		// false.
		innerListener = new InteractionAdListener() {
			@Override
			public void onAdClick() {
			}

			@Override
			public void onAdActivityClose(final String packageName) {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						((InteractionAdListener) InteractionAdManager.this.listener).onAdActivityClose(packageName);
					}
				});
			}

			@Override
			public void onAdPresent() {
				// Unlike the failure path, present does not check timedOut; it clears the timeout
				// message and forwards the event.
				timeoutHandler.removeMessages(0);
				runOnMain(new Runnable() {
					@Override
					public void run() {
						((InteractionAdListener) InteractionAdManager.this.listener).onAdPresent();
					}
				});
			}

			@Override
			public void onAdFailed(final String error) {
				// Queued ads are retried inside a main-thread runnable; the first one a platform
				// accepts ends the loop, and the caller gets the error only if the queue empties
				// without a taker.
				if (!timedOut && pendingQueue.size() != 0) {
					DensityUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							boolean accepted = false;
							while (pendingQueue.size() != 0) {
								if (tryLoadAd(pendingQueue.poll())) {
									accepted = true;
									break;
								}
							}
							if (!accepted) {
								InteractionAdManager.this.listener.onAdFailed(error);
							}
						}
					});
				} else {
					runOnMain(new Runnable() {
						@Override
						public void run() {
							InteractionAdManager.this.listener.onAdFailed(error);
						}
					});
				}
			}

			@Override
			public boolean onNordaRiaClickCallBack(String packageName, Object obj) {
				return false;
			}
		};

		context = adSetting.context;
		this.listener = listener;
		adId = adSetting.adId;
		checkPermissions = adSetting.nordaRiaCheckPermissions;
		timedOut = false;
		// TuiaAd is the only platform this class adds, and only when the flag is on.
		if (AdDebugConfig.tuiaPlatformEnabled) {
			platforms.add(new TuiaAd());
		}
		// The config request starts during construction, so no separate call is needed to begin
		// loading.
		requestConfig(adSetting);
	}

	@Override
	public boolean isFeedStyle() {
		return false;
	}

	public final void requestConfig(AdSetting adSetting) {
		RequestManager.getInstance().init(context);
		AdRequest adRequest = new AdRequest();
		int acceptableSizeWidth = adSetting.getAdAcceptedSizeWidth();
		int acceptableSizeHeight = adSetting.getAdAcceptedSizeHeight();
		// A zero in either dimension replaces both with 1280x1920, e.g. 720x0 is sent as
		// 1280x1920.
		if (acceptableSizeWidth == 0 || acceptableSizeHeight == 0) {
			acceptableSizeWidth = 1280;
			acceptableSizeHeight = 1920;
		}
		adRequest.requestAd(context, new AdRequest.OnGetAdListener() {
			public void onGetAd(boolean success, String error, RequestResult result) {
				if (success && result.itemsList != null) {
					requestResult = result;
					loadAd();
				} else {
					runOnMain(new Runnable() {
						public void run() {
							// The request's own error text is appended to the message.
							InteractionAdManager.this.listener.onAdFailed("request ad config fail " + error);
						}
					});
				}
			}
		}, 1, 1, adSetting.getAdId(), acceptableSizeWidth, acceptableSizeHeight);
	}

	@Override
	public void loadAd() {
		// Delegates loading to startRequest.
		super.startRequest();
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
			// The platform is asked to show the ad at once; there is no separate show step as in
			// the full-screen manager.
			currentHandler.showInteractionAd(context, ad, innerListener);
			return true;
		}
		return false;
	}
}
