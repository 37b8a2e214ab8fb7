/*
 * Reacts to the topic cover image load, but only failure does anything. On failure it hides both
 * the cover view and its flag view, so no empty frame is left. The start and completion hooks are
 * empty, so a successful load leaves the display to the image loader.
 */
package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class TopicListCoverLoadListener extends SimpleImageLoadingListener {
    final TopicListCoverRunnable coverRunnable;

    TopicListCoverLoadListener(TopicListCoverRunnable coverRunnable) {
        this.coverRunnable = coverRunnable;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load hides both the image and its flag.
        coverRunnable.loadRunnable.topicListActivity.picUrlIv.setVisibility(View.GONE);
        coverRunnable.loadRunnable.topicListActivity.picurlFlag.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
