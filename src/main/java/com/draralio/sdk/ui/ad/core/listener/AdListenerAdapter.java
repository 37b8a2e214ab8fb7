/*
 * Base AdListener that lets callers override only the callbacks they need: onSuccess and onAdTick
 * do nothing. Dismiss, no-ad, present, click and cancel events are written to the error log under
 * the AdListener class name. The present and click logs read the slot id, so they expect a
 * non-null entity.
 */
package com.draralio.sdk.ui.ad.core.listener;

import android.view.View;

import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.ui.ad.entity.AdEntity;

public abstract class AdListenerAdapter implements AdListener {

    private static final String TAG = AdListener.class.getSimpleName();

    @Override
    public void onSuccess(AdEntity adEntity) {
    }

    @Override
    public void onAdDismissed() {
        FSLogcat.e(TAG, "onAdDismissed");
    }

    @Override
    public void onNoAD(String message) {
        FSLogcat.e(TAG, "onNoAD" + message);
    }

    @Override
    public void onAdPresent(AdEntity adEntity, View adView) {
        FSLogcat.e(TAG, "onAdPresent" + adEntity.getAdSlotId());
    }

    @Override
    public void onAdClicked(AdEntity adEntity, View adView) {
        FSLogcat.e(TAG, "onAdClicked" + adEntity.getAdSlotId());
    }

    @Override
    public void onAdTick(long millisUtilFinished) {
    }

    @Override
    public void onCancel(String slotId, int position) {
        FSLogcat.e(TAG, "onCancel" + slotId);
    }
}
