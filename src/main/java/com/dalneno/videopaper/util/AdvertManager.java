package com.dalneno.videopaper.util;

import android.content.Context;
import android.os.Handler;

import com.dian91.ad.AdvertSDKManager;
import com.dalneno.common.thread.BackgroundExecutor;
import nordaria.common.NetworkUtils;
import com.dalneno.videopaper.activity.WelcomActivity;

import java.util.ArrayList;
import java.util.List;

public class AdvertManager {
	private static AdvertManager instance = null;
	/**
	 * Shared by all instances, filled by loadAdverts with a null callback. deliverCachedAdverts
	 * passes this same list object to the callback and then clears it, so a callback must copy
	 * any adverts it wants to keep.
	 */
	static List<AdvertSDKManager.AdvertInfo> adverts = new ArrayList<AdvertSDKManager.AdvertInfo>();

	public AdvertManager() {
	}

	public static AdvertManager getInstance() {
		if (instance == null) {
			instance = new AdvertManager();
		}
		return instance;
	}
	
	/**
	 * The fetch runs on the background executor, and the callback is invoked on that worker
	 * thread, not on the caller's thread.
	 */
	public void loadAdverts(Context context, final WelcomActivity.AdListListener callback) {
		BackgroundExecutor.submit(new AdvertLoadTask(this, context, callback));
	}
	
	/***
	 * 有网络且有缓存广告时交给回调并清空缓存，否则回调null
	 */
	public static void deliverCachedAdverts(Context context, final WelcomActivity.AdListListener callback) {
		if (callback == null) {
			return;
		}
		
		if(!NetworkUtils.isNetworkAvailable(context)) {
			callback.onAdsLoaded(null);
			return;
		}
		
		// A null callback has already returned above, so every remaining path reports exactly
		// once.
		if(adverts == null || adverts.size() == 0) {
			callback.onAdsLoaded(null);
		} else {
			callback.onAdsLoaded(adverts);
			adverts.clear();
		}
	}
	
	public void showAdvert(Context context, Handler handler, AdvertSDKManager.AdvertInfo info) {
		AdvertSDKManager.showAdvert(context, handler, info);
	}

	public void handleAdvert(Context context, Handler handler, AdvertSDKManager.AdvertInfo info) {
		AdvertSDKManager.handleAdvert(context, handler, info);
	}

	public void onAdvertClick(Context context, AdvertSDKManager.AdvertInfo info) {
		AdvertSDKManager.onAdvertClick(context, info);
	}
}
