/*
 * Loads one ad for a little-video config. It first asks MTAdRequestImpl by slot id, and on failure
 * falls back to a third-party view chosen from the config's AdSource. The loaded entity receives
 * the config's idx, index and position so LittleAd can place it, and is paired with the AbsAdView
 * that shows it. destroy sets a cancel flag that the callbacks check, so results arriving after a
 * refresh are dropped.
 */
package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;
import android.view.ViewGroup;

import com.draralio.sdk.ui.ad.core.AbsAd;
import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.core.listener.AdListenerAdapter;
import com.draralio.sdk.ui.ad.core.sdk.AdOriginalView;
import com.draralio.sdk.ui.ad.core.sdk.AdToutiaoView;
import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.ui.ad.entity.AdSource;
import com.draralio.sdk.ui.ad.request.AdRequestListener;
import com.draralio.sdk.ui.ad.request.mt.MTAdRequestImpl;

import java.lang.ref.WeakReference;

/**
 * 小视频流中的广告
 */

class LittleAdItem extends AbsAd {

    private AdEntity mAdEntity;
    private AdListener mAdListener;
    /**
     * The Activity is held weakly, so it can be null by the time a callback runs.
     */
    private WeakReference<Activity> mWeakPreference;
    private AbsAdView mAdView;
    // 请求已取消，不要再回调信息了
    private boolean isCanceled;

    /**
     * Stores the config first, because the shared request path reads its slot id.
     */
    public void request(Activity activity, ViewGroup container, AdEntity item, AdListener listener) {
        mAdEntity = item;
        request(activity, container, listener);
    }

    @Override
    public void request(Activity activity, ViewGroup container, AdListener adListener) {
        mWeakPreference = new WeakReference<>(activity);
        mAdListener = adListener;
        request();
    }

    private void request() {
        // 复用机制
        isCanceled = false;
        final MTAdRequestImpl adRequest = new MTAdRequestImpl();
        adRequest.requestAd(mAdEntity.getAdSlotId(), new AdRequestListener() {
            @Override
            public void onSuccess(AdEntity adEntity) {
                if (!isCanceled) {
                    updateAdEntity(adEntity, mAdEntity);
                    Activity activity=mWeakPreference.get();
                    getAdView(activity,adEntity);
                }
            }

            @Override
            public void onFail(String msg, String extra) {
                if (isCanceled) {
                    return;
                }
                Activity activity = mWeakPreference.get();
                // The fallback decides whether the failure ends in onNoAD.
                getThirdAd(activity,mAdEntity);
            }
        });
    }

    /**
     * 原ad需要增加序号一类信息
     */
    private void updateAdEntity(AdEntity adEntity,AdEntity originAd) {
        // These fields come from the config because LittleAd orders and places ads by them;
        // setSuccess(true) is what lets checkAdd insert the entity.
        adEntity.setIdx(originAd.getIdx());
        adEntity.setIndex(originAd.getIndex());
        adEntity.setPosition(originAd.getPosition());
        adEntity.setAdView(mAdView);
        adEntity.setSuccess(true);
    }

    @Override
    public void show(ViewGroup viewGroup, AdListener adListener) {

    }


    private void getAdView(Activity activity,AdEntity adEntity){
        if(adEntity==null){
            return;
        }
        // A new view is made for each load and kept in mAdView so destroy can release it.
        mAdView=new AdOriginalView(this);
        adEntity.setAdView(mAdView);
        mAdView.create(activity,null,adEntity,mAdListener);
    }

    private void getThirdAd(Activity activity,AdEntity adEntity){
        AdSource adSources = adEntity.getAdSource();
        if (adSources == null) {
            if (mAdListener != null) {
                mAdListener.onNoAD("request mt little ad: " +
                        adEntity.getAdSlotId() + " fail");
            }
            return;
        }

        // Wraps the outer listener so third-party results get the same ordering fields and honour
        // cancellation.
        AdListener thirdAdListener=new AdListenerAdapter() {
            @Override
            public void onNoAD(String msg) {
                if (mAdListener != null) mAdListener.onNoAD("" + msg);
            }

            @Override
            public void onSuccess(AdEntity adEntity) {
                super.onSuccess(adEntity);
                if (!isCanceled) {
                    updateAdEntity(adEntity, mAdEntity);
                    if (mAdListener != null) mAdListener.onSuccess(adEntity);
                }
            }
        };

        //目前来看只有头条的小视频广告才需要这么展示
        if (adSources.getAlli() == 4) {
            // Only an alli value of 4 gets a fallback view, created in portrait mode; any other
            // source ends in onNoAD.
            mAdView=new AdToutiaoView(this);
            ((AdToutiaoView)mAdView).setPortrait(true);
            mAdView.create(activity,null, adEntity, thirdAdListener);
        } else if (mAdListener != null) {
            mAdListener.onNoAD("request mt little ad: " +
                    adEntity.getAdSlotId() + " fail");
        }
    }

    @Override
    public void destroy() {
        // Set before the view is destroyed so callbacks that arrive afterwards are ignored.
        isCanceled = true;
        if(mAdView!=null){
            mAdView.destroy();
        }
    }
}
