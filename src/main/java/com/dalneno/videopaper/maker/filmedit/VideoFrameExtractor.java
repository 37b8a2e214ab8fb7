package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import nordaria.log.ErrorLogger;

/** Reads single frames of a video file. */
public class VideoFrameExtractor {
    private final String path;

    public VideoFrameExtractor(String path) {
        this.path = path;
    }

    /** The frame nearest the time in microseconds; null when the file cannot be read. */
    public Bitmap getFrameAtTime(long timeUs) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
