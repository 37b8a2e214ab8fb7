/*
 * Stamps a watermark of an app icon plus "@text" onto the bottom-left of a video or image. Both
 * paths share createWatermarkBitmap. Videos go through VideoConverter on a background thread and
 * report progress to a listener. Images are drawn onto a mutable copy and saved synchronously.
 */
package com.dalneno.videopaper.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.dalneno.videopaper.R;
import com.ellevan.convert.VideoConverter;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.image.BitmapSaver;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 添加视频水印
 *
 */

public class WatermarkUtil {

    public static void addWatermarkAsync(final String inputPath, final String outputPath,
                                         final String watermarkText, final int iconId,
                                         final VideoConverter.ProgressListener listener) {
        // The boolean result of addWatermark is dropped here; a failure reaches the listener as
        // onFinished with the error code.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                addWatermark(inputPath, outputPath, watermarkText, iconId, listener);
            }
        });
    }

    /**
     * 添加logo和文本水印
     *
     * @param watermarkText 显示水印@xxxx, 如果为空显示应用名称
     */
    private static boolean addWatermark(String inputPath, String outputPath, String watermarkText, int iconId, VideoConverter.ProgressListener listener) {
        // Returns false only when the converter setup or start throws. Conversion results
        // themselves arrive through the listener.
        boolean result = true;
        try {
            VideoConverter converter = new VideoConverter(AppGlobals.getContext());
            converter.setInputAndOutput(inputPath, outputPath);

            // 旋转角度为90或270度时宽高互换，以宽作为视频高
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            int videoHeight = 0;
            try {
                File file = new File(inputPath);
                if (!file.canRead()) {
                    throw new FileNotFoundException("Unable to read file:" + file);
                }
                retr.setDataSource(inputPath);
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // videoHeight is set before the width is parsed. If a later metadata step fails,
                // the raw height is kept. If the height itself can't be read, it stays 0.
                videoHeight = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int videoWidth = Integer.valueOf(width);
                // 获取不到角度时默认为0
                String angle = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                int videoAngle = 0;
                if (!TextUtils.isEmpty(angle)) {
                    videoAngle = Integer.valueOf(angle);
                }
                // 90 gives 1 and 270 gives 3, both odd. 0 and 180 give even values. So for a
                // 1920x1080 video rotated 90, videoHeight becomes 1920.
                if ((videoAngle / 90) % 2 == 1) {
                    videoHeight = videoWidth;
                }
            } catch (Throwable ex) {
                ErrorLogger.report(ex);
            } finally {
                retr.release();
            }
            // The default position is 10dp from the left and top. The top offset is used only when
            // no height was read.
            int x = DisplayUtil.dpToPx(AppGlobals.getContext(), 10);
            int y = DisplayUtil.dpToPx(AppGlobals.getContext(), 10);

            Bitmap watermark = createWatermarkBitmap(watermarkText, iconId);

            // Places the watermark flush with the bottom edge. For example, videoHeight 1920 with
            // a 60px watermark gives y = 1860.
            if (videoHeight > 0) {
                y = videoHeight - watermark.getHeight();
            }

            Rect watermarkRect = new Rect(x, y, x + watermark.getWidth(), y + watermark.getHeight());
            converter.addWatermark(watermarkRect, watermark, true);
            // Setup must be complete before start, since the rectangle and bitmap are handed to
            // the converter first.
            converter.start(listener);
        } catch (Throwable ex) {
            // The listener gets onFinished with the error code so it isn't left waiting.
            ErrorLogger.report(ex);
            result = false;
            if (listener != null) {
                listener.onFinished(null, VideoConverter.FINISH_CODE_ERROR);
            }
        }
        return result;
    }

    public static boolean addWatermarkToImage(String inputPath, String outputPath, String watermarkText
            , int iconId) {
        boolean result = true;

        // Same layout as the video path: 10dp from the left, bottom-aligned.
        int x = DisplayUtil.dpToPx(AppGlobals.getContext(), 10);
        int y = 0;

        Bitmap watermark = createWatermarkBitmap(watermarkText, iconId);
        Bitmap targetBitmap = BitmapFactory.decodeFile(inputPath);
        // A file that can't be decoded returns false. No other step sets false.
        if (targetBitmap == null) {
            result = false;
            return result;
        }
        y = targetBitmap.getHeight() - watermark.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Bitmaps from decodeFile are normally immutable, and Canvas needs a mutable bitmap, so
        // drawing goes to an ARGB_8888 copy.
        Bitmap cloneBitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas cv = new Canvas(cloneBitmap);
        cv.drawBitmap(watermark, x, y, paint);
        // Detaches the canvas before the copy is saved.
        cv.setBitmap(null);
        BitmapSaver.save(cloneBitmap, outputPath);

        return result;
    }

    /***
     *  创建Watermarks bitmap
     *  水印排版：（logo）@文字
     */
    private static Bitmap createWatermarkBitmap(String watermarkText, int iconId) {
        // The icon sets the size: the result is icon width + 50dp wide and icon height + 10dp
        // tall, which leaves room for the text and its shadow.
        Bitmap icon = BitmapFactory.decodeResource
                (AppGlobals.getContext().getResources(), iconId);

        int space = DisplayUtil.dpToPx(AppGlobals.getContext(), 10);

        int width = icon.getWidth() + DisplayUtil.dpToPx(AppGlobals.getContext(), 50);
        int height = icon.getHeight() + space;

        Bitmap watermarks = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSize(DisplayUtil.spToPx(AppGlobals.getContext(), 8));

        //文字添加阴影
        int radius = DisplayUtil.dpToPx(AppGlobals.getContext(), 2);
        // The shadow is offset right and down by the same radius it blurs with.
        p.setShadowLayer(radius, radius, radius, Color.parseColor("#33000000"));
        Canvas canvas = new Canvas(watermarks);
        canvas.drawBitmap(icon, 0, 0, p);

        if (!TextUtils.isEmpty(watermarkText)) {
            // Text starts a third of the way into the icon, with its baseline at the icon's
            // bottom, so it overlaps the icon's lower part.
            canvas.drawText("@" + watermarkText, icon.getWidth() / 3, icon.getHeight(), p);
        } else {
            canvas.drawText("@" + AppGlobals.getContext().getString(R.string.app_name), icon.getWidth() / 3, icon.getHeight(), p);
        }

        return watermarks;
    }
}
