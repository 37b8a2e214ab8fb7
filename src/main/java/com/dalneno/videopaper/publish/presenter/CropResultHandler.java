/*
 * Reports a finished crop to the view on this handler's looper: message 0 calls onCropSuccess, any
 * other value shows the cut-failure string, and loading is cleared either way.
 */
package com.dalneno.videopaper.publish.presenter;

import android.os.Handler;
import android.os.Message;

import com.dalneno.videopaper.R;

class CropResultHandler extends Handler {

    final VideoCropPresenter owner;

    CropResultHandler(VideoCropPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (0 == msg.what) {
            owner.cropView.onCropSuccess();
        } else {
            owner.cropView.showError(R.string.maker_cut_video_fail);
        }
        owner.cropView.setLoading(false);
        super.handleMessage(msg);
    }
}
