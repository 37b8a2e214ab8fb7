/*
 * Shows a splash ad inside a caller-supplied container, with an optional skip countdown. The
 * constructor checks readiness, inflates the splash layout into the container, fills the platform
 * list, sizes the request from the layout or the screen, and requests the ad config; on success
 * loadAd hands over to startRequest. tryLoadAd gives the first matching platform the container,
 * layout, skip view and the time left before the timeout. When the ad is presented in time, the
 * timeout is cleared, the show reported and the countdown possibly started; a countdown reaching
 * zero or a skip click passes the dismissal on once.
 */
package nordaria.adloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.adPlatform.NordaRiaPlatform;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;
import com.dalneno.felinksdk.R;

import nordaria.nativead.BaiduAdapter;
import nordaria.nativead.FallbackAdPlatform;
import nordaria.nativead.PreloadPlatformHandler;
import nordaria.nativead.TuiaAd;
import nordaria.config.AdDebugConfig;

/**
 * 开屏广告管理器，有倒计时功能
 */

public class SplashAdManager extends BaseAd {

	public Context context;
	public SplashAdListener splashListener;
	public boolean hideCountdown;
	/**
	 * Drives the skip countdown: each message carries the seconds left and reposts itself one
	 * second later until the value reaches 0.
	 */
	public Handler countdownHandler;
	public ViewGroup splashLayout;
	public ViewGroup adContainer;
	public TextView skipView;
	public AdItemBase currentHandler;
	/**
	 * Ad handed to currentHandler, used to fetch show URLs when the ad is presented.
	 */
	public Object pendingAd;
	/**
	 * Splash timeout in milliseconds from AdSetting; a value above 0 replaces the default in
	 * getTimeout.
	 */
	public long fetchDelay;

	public SplashAdManager(AdSetting adSetting, final SplashAdListener listener) {
		hideCountdown = false;
		fetchDelay = 0;
		splashListener = new SplashAdListener() {
			// Lets dismissal fire only once, whether it comes from the skip button, the countdown
			// or the platform.
			public boolean hasActionAdDismissed = false;

			@Override
			public void onAdDismissed() {
				if (!hasActionAdDismissed) {
					hasActionAdDismissed = true;
					runOnMain(new Runnable() {
						@Override
						public void run() {
							((SplashAdListener) SplashAdManager.this.listener).onAdDismissed();
						}
					});
				}
			}

			@Override
			public void onAdPresent() {
				// A present that arrives after the timeout is turned into a failure instead.
				if (timedOut) {
					runOnMain(new Runnable() {
						@Override
						public void run() {
							SplashAdManager.this.onAdFailed("load splash ad time out");
						}
					});
				} else {
					timeoutHandler.removeMessages(0);
					// The countdown starts only when the chosen platform asks for it.
					if (currentHandler.isNeedShowSplashCountdownView()) {
						showSkipCountdown();
					}
					currentHandler.reportOnShow(context, currentHandler.getAdShowUrls(pendingAd));
					runOnMain(new Runnable() {
						@Override
						public void run() {
							((SplashAdListener) SplashAdManager.this.listener).onAdPresent();
						}
					});
				}
			}

			@Override
			public void onAdClick() {
				runOnMain(new Runnable() {
					@Override
					public void run() {
						((SplashAdListener) SplashAdManager.this.listener).onAdClick();
					}
				});
			}

			@Override
			public void onAdFailed(final String error) {
				// While not timed out, queued ads are tried on the main thread; if none is
				// accepted, the timeout message is cleared before the failure is reported.
				if (!timedOut && pendingQueue.size() != 0) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							while (pendingQueue.size() != 0) {
								if (tryLoadAd(pendingQueue.poll())) {
									return;
								}
							}
							timeoutHandler.removeMessages(0);
							SplashAdManager.this.onAdFailed(error);
						}
					});
				} else {
					runOnMain(new Runnable() {
						@Override
						public void run() {
							SplashAdManager.this.onAdFailed(error);
						}
					});
				}
			}

			@Override
			public boolean onNordaRiaClickCallBack(String packagName, Object obj) {
				return ((SplashAdListener) SplashAdManager.this.listener).onNordaRiaClickCallBack(packagName, obj);
			}
		};
		// The no-argument Handler binds to the looper of the thread running the constructor.
		countdownHandler = new Handler() {
			@Override
			public void dispatchMessage(Message message) {
				final Integer remaining = (Integer) message.obj;
				// Example with dt = 3: showSkipCountdown shows 3, then messages carry 2, 1 and 0 a
				// second apart; 2 and 1 update the text, and 0 dismisses.
				if (remaining > 0) {
					skipView.setText(context.getString(R.string.fl_splash_ad_skip) + " " + remaining);
					countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(0, new Integer(remaining - 1)), 1000);
				} else {
					splashListener.onAdDismissed();
				}
			}
		};
		context = adSetting.context;
		// If either check fails, the manager is left without listener, views, platforms or a
		// config request.
		if (!isReady(context, listener) || !isListenerValid(context, listener)) {
			return;
		}
		adContainer = adSetting.adContainer;
		this.listener = listener;
		fetchDelay = adSetting.fetchSplashAdDelay;
		checkPermissions = adSetting.nordaRiaCheckPermissions;
		hideCountdown = adSetting.hideSplashCountdownView;
		initBase();
		// Views are inflated first because the request size is read from the ad container in the
		// layout.
		initSplashViews(context);
		int width = splashLayout.findViewById(R.id.sdk_splash_ad_contain).getWidth();
		int height = splashLayout.findViewById(R.id.sdk_splash_ad_contain).getHeight();
		// A container that has not been laid out yet reports 0, so the screen size is used
		// instead.
		if(width == 0 || height == 0){
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		RequestManager.getInstance().init(context);
		new AdRequest().requestAd(context, new AdRequest.OnGetAdListener() {
			public void onGetAd(boolean success, String error, RequestResult result) {
				if (success && result.itemsList != null) {
					requestResult = result;
					loadAd();
					return;
				}
				runOnMain(new Runnable() {
					public void run() {
						onAdFailed("request ad config fail");
					}
				});
			}
		}, 0, 1, adSetting.adId, width, height);
	}

	@Override
	public boolean isFeedStyle() {
		return false;
	}

	public final void initSplashViews(Context context) {
		startTime = System.currentTimeMillis();
		timedOut = false;
		requestResult = null;
		// With a non-null adContainer and attachToRoot true, inflate returns the container itself,
		// so splashLayout and adContainer are the same view.
		splashLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.splash_ad_layout, adContainer, true);
		skipView = (TextView) splashLayout.findViewById(R.id.skip_view);
		platforms.add(new NordaRiaPlatform(checkPermissions));
		platforms.add(new BaiduAdapter());
		platforms.add(new FallbackAdPlatform());
		platforms.add(new PreloadPlatformHandler());
		// TuiaAd is appended last and only when its flag is on.
		if (AdDebugConfig.tuiaPlatformEnabled) {
			platforms.add(new TuiaAd());
		}
	}

	@Override
	public void loadAd() {
		super.startRequest();
	}

	@Override
	public long getTimeout() {
		// Example: fetchDelay 3000 gives a 3000 ms timeout; 0 or less uses the default.
		if (fetchDelay > 0) {
			return fetchDelay;
		}
		return super.getTimeout();
	}

	@Override
	public boolean tryLoadAd(Object ad) {
		boolean result = false;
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
			pendingAd = ad;
			// Example: a 3000 ms timeout with 1200 ms already spent leaves 1800 ms for the
			// platform; once the time is used up, the ad is not shown and false is returned even
			// though a platform matched.
			long escaped = System.currentTimeMillis() - startTime;
			long remaining = getTimeout() - escaped;
			if (remaining >= 0) {
				target.showSplashAd(context, ad, adContainer, splashLayout, skipView, splashListener, remaining);
				result = true;
			}
		}
		return result;
	}

	public final void showSkipCountdown() {
		// A dt of 0 or less means no countdown text and no skip click handler.
		if (requestResult.dt <= 0) {
			return;
		}
		skipView.setText(context.getString(R.string.fl_splash_ad_skip) + " " + requestResult.dt);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				splashListener.onAdDismissed();
			}
		});
		skipView.setVisibility(View.VISIBLE);
		// The first tick fires after one second with dt - 1, following the text set above.
		countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(0, new Integer(requestResult.dt - 1)), 1000);
	}

}
