/*
 * Does the screen's non-UI work: config lookups, fitting the video into its view, and starting a
 * cut on a background thread. The converter reports through onFinished, and the result travels as
 * a message to CutResultHandler, which runs on the thread that created the presenter.
 * finishEditing always hands control back to the view's onCutFinished.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.ThreadUtils;
import com.ellevan.convert.VideoConverter;

public class VideoEditPresenter implements VideoEditContract, VideoConverter.ConvertCallback {

    Context context;
    VideoEditView view;
    EditConfig config;
    /**
     * The default Handler constructor uses the constructing thread's Looper, which is the main
     * thread when the presenter is created in onCreate.
     */
    private Handler handler = new CutResultHandler(this);

    String sourcePath = "";
    String outputPath = "";

    public VideoEditPresenter(Context context, VideoEditView view) {
        this.context = context;
        config = new DefaultEditConfig();
        this.view = view;
    }

    @Override
    public Rect computeCropRect(int videoW, int videoH, int videoViewWidth, int videoViewHeight) {
        Rect result = new Rect();
        if (videoW <= videoViewWidth && videoH <= videoViewHeight) {
            int left = (videoViewWidth - videoW) / 2;
            int top = (videoViewHeight - videoH) / 2;
            result.set(left, top, left + videoW, top + videoH);
        }
        // Fits the video's aspect ratio into the view. Example: 1920 x 1080 in a 1000 x 1000 view
        // gives ratio 1.78, which is above 1.0, so width 1000, height 562, top 218, and the rect
        // is (0, 218, 1000, 780).
        float ratio = videoW / (float) videoH;
        if (ratio > videoViewWidth / (float) videoViewHeight) {
            int w = videoViewWidth;
            float h = w / ratio;
            int top = (int) ((videoViewHeight - h) / 2.0F);
            result.set(0, top, w, top + (int) h);
        } else {
            int h = videoViewHeight;
            float w = h * ratio;
            int left = (int) ((videoViewWidth - w) / 2.0F);
            result.set(left, 0, left + (int) w, h);
        }
        return result;
    }

    @Override
    public void cutVideo(int cutType, String path, long startTime, long endTime, int width) {
        // Progress is shown before the background work starts; CutResultHandler hides it again.
        view.showProgress(true);

        outputPath = path;

        /* 截取视频 */
        ThreadUtils.runInBackground(new ExportRunnable(this, width, startTime, endTime));
    }

    @Override
    public void onFinished(VideoConverter converter, int resultCode) {
        if (resultCode == VideoConverter.FINISH_CODE_NORMAL) {
            // CutResultHandler reads 0 as success and 2 as failure.
            handler.sendEmptyMessage(0);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onProgress(float current) {
    }

    @Override
    public String getTempDir() {
        return config.getImageTempDir();
    }

    @Override
    public void finishEditing(boolean backPressed) {
        view.onCutFinished();
    }

    /**
     * Returns the video temp dir, creating it first if it is absent.
     */
    String ensureTempDir() {
        String dir = config.getVideoTempDir();
        if (!FileHelper.isExists(dir)) {
            FileHelper.createDir(dir);
        }
        return dir;
    }

    /**
     * Replaces each space with "#*"; "a b.mp4" becomes "a#*b.mp4".
     */
    String escapeSpaces(String fileName) {
        return fileName.replace(" ", "#*");
    }


    @Override
    public long getMinDuration() {
        return config.getMinDuration();
    }
}
