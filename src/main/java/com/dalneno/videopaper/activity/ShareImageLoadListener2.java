package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.a.a.b.a.b_2;
import com.a.a.b.f.a_2;

/**
 * Receives the three a(...) callbacks of a_2 while the share image is fetched; every path that
 * cannot share ends the ShareActivity.
 */
class ShareImageLoadListener2 implements a_2 {
    final ShareActivity shareActivity;

    ShareImageLoadListener2(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }
    @Override
    public void a(String imageUri, View view) {
        // This overload ends the share screen without sharing.
        shareActivity.finish();
    }

    @Override
    public void a(String imageUri, View view,
                                b_2 failReason) {
        // The overload with a b_2 argument also just closes the screen.
        shareActivity.finish();
    }

    @Override
    public void a(String imageUri, View view,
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
