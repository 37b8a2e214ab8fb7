package com.dalneno.videopaper.presenter;

import com.dian91.ad.AdvertSDKManager.AdvertInfo;

/**
 * The splash screen's side of AdLoader: told when an ad is ready, when its image may show, and
 * when the ad (or the wait for one) is over.
 */
public interface AdCallback {
	void onAdReady(AdvertInfo adInfo);

	void showAdImage();

	void onAdFinished(boolean clicked);
}
