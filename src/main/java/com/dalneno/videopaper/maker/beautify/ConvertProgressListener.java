/*
 * Feeds VideoConverter progress to the activity's progress bar and closes the activity when
 * conversion ends. On success it first prepares a cover and opens upload with publishPath; on
 * failure it logs the error code.
 */
package com.dalneno.videopaper.maker.beautify;

import android.util.Log;

import com.ellevan.convert.VideoConverter;

class ConvertProgressListener implements VideoConverter.ConvertCallback {

    final VideoPlayerActivity activity;

    ConvertProgressListener(final VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFinished(VideoConverter vc, int errCode) {
        // 0: 转换完成
        if (errCode == 0) {
            activity.prepareCoverImage();
            activity.openUploadCompose(activity.publishPath);
            activity.finish();
        } else {
            Log.e("dev_log", "convert failed, errCode=" + errCode);
            activity.finish();
        }
    }

    @Override
    public void onProgress(float value) {
        Log.e("dev_log", "value=" + value);
        // Scales and truncates, e.g. a value of 0.375 sets the bar to 37.
        activity.convertProgress.setProgress((int) ((value) * 100));
    }
}
