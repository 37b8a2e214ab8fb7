package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Receives the three loading callbacks while the share image is fetched; every path that
 * cannot share ends the ShareActivity.
 */
class ShareImageLoadListener2 extends SimpleImageLoadingListener {
    final ShareActivity shareActivity;

    ShareImageLoadListener2(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load ends the share screen without sharing.
        shareActivity.finish();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
        // A failed load also just closes the screen.
        shareActivity.finish();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
        // A null bitmap does nothing, so the activity stays open.
        if (loadedImage != null) {
            try {
                shareActivity.sendToWeibo(shareActivity.getApplicationContext(), shareActivity.desc, shareActivity.videoId, shareActivity.videoUserName,
                        loadedImage);
            } catch (Exception e) {
                // A failed Weibo send closes the screen before the trace is logged.
                shareActivity.finish();
                e.printStackTrace();
            }
        }
    }
}
