package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

class ShareImageLoadListener implements com.a.a.b.f.a_2 {

    final ShareActivity activity;
    final boolean finishOnLoad;

    ShareImageLoadListener(ShareActivity activity,
                           boolean finishOnLoad) {
        this.activity = activity;
        this.finishOnLoad = finishOnLoad;
    }

    @Override
    public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
        activity.finish();
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        try {
            if (loadedImage != null) {
                activity.sendToWeixin(activity.getApplicationContext(), finishOnLoad, activity.desc, activity.videoId, activity.videoUserName, loadedImage);
            }
            activity.finish();
        } catch (Exception e) {
            activity.finish();
            e.printStackTrace();
        }
    }

    @Override
    public void a(String imageUri, View view) {
        activity.finish();
    }

}
