/*
 * Runs on its own thread, reads every frame through one FrameExtractor, and sends one message per
 * slot to the handler in order 0 to count-1, so the receiver can fill the strip as results arrive.
 * cancel only sets a volatile flag, which the loop checks before each frame; the extractor is
 * released however the loop ends.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nordaria.log.ErrorLogger;

/**
 * Extracts thumbnails of a stretch of video on a background thread: count frames spread evenly
 * over startMs..endMs, each scaled to width x height, saved as a JPEG in the folder and handed to
 * the handler as message 0 with a VideoEditParam.
 */
public class BeautifyEncoder extends Thread {
    public static final int MSG_THUMBNAIL = 0;

    private final int width;
    private final int height;
    private final Handler handler;
    private final String videoPath;
    private final String outputDir;
    private final long startMs;
    private final long endMs;
    private final int count;
    private volatile boolean cancelled;

    public BeautifyEncoder(int width, int height, Handler handler, String videoPath, String outputDir,
                           long startMs, long endMs, int count) {
        super("BeautifyEncoder");
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.startMs = startMs;
        this.endMs = endMs;
        // A count of zero or less becomes 1, which also keeps the step division from dividing by
        // zero.
        this.count = Math.max(1, count);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        FrameExtractor extractor;
        try {
            // If the extractor cannot be opened, the thread ends without sending any message.
            extractor = new FrameExtractor(videoPath);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        try {
            new File(outputDir).mkdirs();
            // This is integer division: 0 to 10000 ms with count 3 gives a step of 3333, slots
            // starting at 0, 3333 and 6666, and the last slot ending at 9999.
            long step = (endMs - startMs) / count;
            for (int i = 0; i < count && !cancelled; i++) {
                long segStart = startMs + step * i;
                VideoEditParam param = new VideoEditParam();
                param.startMs = segStart;
                param.endMs = segStart + step;
                param.thumbnailInfo = String.valueOf(segStart);
                Bitmap frame = extractor.getFrameAt(segStart);
                if (frame != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
                    // createScaledBitmap can return the source itself when its size already
                    // matches, so only a distinct source is recycled.
                    if (scaled != frame) {
                        frame.recycle();
                    }
                    param.thumbnail = scaled;
                    param.path = save(scaled, i);
                }
                // A message goes out for each slot even when no frame was read; thumbnail and path
                // are then not assigned here.
                handler.sendMessage(Message.obtain(handler, MSG_THUMBNAIL, param));
            }
        } finally {
            extractor.release();
        }
    }

    private String save(Bitmap bitmap, int index) {
        // Files are named by slot index, so a second run into the same folder replaces the earlier
        // files.
        File file = new File(outputDir, index + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            ErrorLogger.log(e);
            // When the file cannot be opened, the path is null, but the bitmap is still handed
            // over as the thumbnail.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
