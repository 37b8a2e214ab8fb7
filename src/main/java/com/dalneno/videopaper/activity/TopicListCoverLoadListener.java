package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * Hides the cover when it cannot be shown; the other two callbacks do nothing.
 */
class TopicListCoverLoadListener implements a_2 {
    final TopicListCoverRunnable coverRunnable;

    TopicListCoverLoadListener(TopicListCoverRunnable coverRunnable) {
        this.coverRunnable = coverRunnable;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        // The overload with a b_2 argument hides both the image and its flag.
        coverRunnable.loadRunnable.topicListActivity.picUrlIv.setVisibility(View.GONE);
        coverRunnable.loadRunnable.topicListActivity.picurlFlag.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
