/*
 * Crops a video to the area chosen in a CropImageView. cropVideo checks that area, turns loading
 * on, builds a timestamped temporary output path and starts a CropRunnable in the background. The
 * converter reports back through onFinished, which posts 0 or 1 to CropResultHandler so the view
 * is updated on the handler's looper and loading is turned off. outputPath is state shared between
 * cropVideo and the runnable.
 */
package com.dalneno.videopaper.publish.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.maker.widget.CropImageView;
import com.ellevan.convert.VideoConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频裁剪的presenter层
 */

public class VideoCropPresenter implements VideoConverter.ConvertCallback {

    Context context;
    PublishCropView cropView;
    String outputPath;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * presenter.
     */
    Handler handler = new CropResultHandler(this);

    public VideoCropPresenter(Context context, PublishCropView cropView) {
        this.cropView = cropView;
        this.context = context;
    }

    public void cropVideo(CropImageView cropImage, String sourcePath) {
        cropImage.updateCropArea(false);
        int width = cropImage.cropWidth;
        int height = cropImage.cropHeight;
        // Returns before setLoading(true), so a zero-sized area or an empty source leaves no
        // loading state behind.
        if (height == 0 || width == 0 || TextUtils.isEmpty(sourcePath)) {
            return;
        }
        cropView.setLoading(true);
        int top = cropImage.cropY;
        int left = cropImage.cropX;
        String cropOption = "crop=" + width + ":" + height + ":" + left + ":" + top;
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        String fileName = "e_" + dateTime;
        // The name is e_ plus yyyyMMdd_HHmmss plus _temp.mp4, so two crops started within the same
        // second share one path.
        outputPath = getTempVideoDir() + fileName + "_temp.mp4";
        if (!TextUtils.isEmpty(sourcePath)) {
            ThreadUtils.runInBackground(new CropRunnable(this, left, top, width, height, sourcePath));
        }
    }

    private String getTempVideoDir() {
        return AppPaths.SOURCE_TEMP_VIDEO_DIR;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFinished(VideoConverter converter, int result) {
        // Every non-zero result becomes message 1, which the handler shows as a failure.
        if (0 == result) {
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(1);
        }
    }
}
