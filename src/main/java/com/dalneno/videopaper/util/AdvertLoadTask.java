package com.dalneno.videopaper.util;

import android.content.Context;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.videopaper.activity.WelcomActivity;

import java.util.List;

/**
 * Fetches the advert list for id "302" and passes the result to the callback unchanged, with no
 * null or empty check. With a null callback the result becomes AdvertManager's cache, which
 * deliverCachedAdverts hands out.
 */
class AdvertLoadTask implements Runnable {
	final AdvertManager owner;
	final Context context;
    final WelcomActivity.AdListListener callback;
    
    AdvertLoadTask(AdvertManager owner, Context context, final WelcomActivity.AdListListener camllback) {
    	this.owner = owner;
    	this.context = context;
    	this.callback = camllback;
    }

	@Override
	public void run() {
		List<AdvertSDKManager.AdvertInfo> adverts = AdvertSDKManager.getAdvertList(context, "302");
		// With a null callback the fetch fills the shared cache.
		if(callback != null) {
			callback.onAdsLoaded(adverts);
		} else {
			AdvertManager.adverts = adverts;
		}
	}
}
