package com.dalneno.corelib.ad;

import android.content.Context;
import android.os.Handler;

import com.dian91.ad.AdvertSDKManager;

/**
 * The app's side of its adverts: a click on an advert in a feed (reported and handed to the ad
 * SDK), and leaving the app (the adverts waiting for the lists are dropped).
 */
public class AdManager {

    private static AdManager instance;
    private Context context;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static AdManager getInstance(Context context) {
        AdManager manager = getInstance();
        if (context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    public void onAdClick(Context context, Handler handler, AdvertSDKManager.AdvertInfo info) {
        AdvertReporter.getInstance().reportClick(context, handler, info);
    }

    /** On leaving the app: the list adverts are fetched again next time. */
    public void onAppExit() {
        if (context != null) {
            AdvertManager.getInstance(context).clear();
        }
    }
}
