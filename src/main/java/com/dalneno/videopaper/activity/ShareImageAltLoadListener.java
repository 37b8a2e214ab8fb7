/*
 * Image-loading callback for sharing. Once the bitmap loads, it passes it to activity.sendToQq
 * along with finishOnLoad and the activity's handler, description, video id and user name. A
 * failed load, a cancelled load or an exception while sending finishes the activity.
 */
package com.dalneno.videopaper.activity;

import android.graphics.Bitmap;
import android.view.View;

class ShareImageAltLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final ShareActivity activity;
    final boolean finishOnLoad;

    ShareImageAltLoadListener(ShareActivity activity,
                              boolean finishOnLoad) {
        this.activity = activity;
        this.finishOnLoad = finishOnLoad;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        activity.finish();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            // On success the activity is not finished here, so closing is left to sendToQq and its
            // finishOnLoad argument. A null bitmap does nothing, and the activity stays open.
            if (loadedImage != null) {
                activity.sendToQq(finishOnLoad, activity.getApplicationContext(), activity.handler, activity.desc, activity.videoId, activity.videoUserName, loadedImage);
            }
        } catch (Exception e) {
            activity.finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.finish();
    }

}
