package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.dian91.ad.AdvertSDKManager;
import com.dian91.ad.AdvertSDKManager.AdvertInfo;
import com.dalneno.corelib.ad.AdCallback;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.util.AdvertManager;

import java.util.List;

/**
 * Loads the splash ad through AdvertManager. The result comes back on the given handler's thread:
 * with an ad, AdCallback.onAdReady (the screen then counts down); with none, or when none arrives
 * within the timeout, AdCallback.onAdFinished(false) at once.
 */
public class AdLoader {
	private final Context context;
	private AdCallback callback;
	private boolean finished = false;
	private boolean adReady = false;

	public AdLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * @param index position in the loaded ad list to show
	 * @param count how many ads the screen shows; no ad is shown when it is below 1
	 */
	public void load(final AdCallback callback, final ImageView imageView, final Handler handler,
			final int adShowType, final int index, final int count, int timeoutMs) {
		this.callback = callback;
		if (handler == null) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!adReady) {
					finish(false);
				}
			}
		}, timeoutMs);
		AdvertManager.getInstance().loadAdverts(context, new WelcomActivity.AdListListener() {
			@Override
			public void onAdsLoaded(final List<AdvertInfo> adInfos) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (finished || adReady) {
							return;
						}
						if (adInfos == null || count < 1 || index < 0 || index >= adInfos.size()
								|| adInfos.get(index) == null) {
							finish(false);
							return;
						}
						AdvertInfo info = adInfos.get(index);
						adReady = true;
						callback.onAdReady(info);
						AdvertManager.getInstance().showAdvert(context, handler, info);
						if (imageView != null && imageView.getDrawable() != null) {
							callback.showAdImage();
						}
					}
				});
			}
		});
	}

	/**
	 * Reports the click to the ad network; the countdown handler ends the screen on its next tick.
	 */
	public void clickAd(Context context, Handler handler, AdvertInfo adInfo, String link,
			int adShowType, int index, int count) {
		if (adInfo == null) {
			return;
		}
		AdvertManager.getInstance().onAdvertClick(context, adInfo);
		AdvertManager.getInstance().handleAdvert(context, handler, adInfo);
	}

	/**
	 * Ends the countdown now: the handler's next message `what` sees the skip flag and finishes.
	 */
	public void skipAd(Handler handler, int what) {
		if (handler == null) {
			finish(false);
			return;
		}
		handler.removeMessages(what);
		handler.sendEmptyMessage(what);
	}

	private void finish(boolean clicked) {
		if (finished || callback == null) {
			return;
		}
		finished = true;
		callback.onAdFinished(clicked);
	}
}
