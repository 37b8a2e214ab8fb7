package com.dalneno.videopaper.maker.filmedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import nordaria.log.ErrorLogger;

/**
 * A video file's facts (duration, size, rotation) and frames, read through one
 * MediaMetadataRetriever that stays open until release. The constructor throws when the file
 * cannot be read.
 */
public class FrameExtractor {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public FrameExtractor(String path) {
        retriever.setDataSource(path);
    }

    private int readInt(int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The duration in milliseconds as the file states it ("0" when it states none). */
    public String getDuration() {
        String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return value == null ? "0" : value;
    }

    public int getWidth() {
        return readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getHeight() {
        return readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    /** Degrees the frames are turned by when shown: 0, 90, 180 or 270. */
    public int getRotation() {
        return readInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /** The width of the frames as shown, that is after the rotation. */
    public int getOutputWidth() {
        int rotation = getRotation();
        return rotation == 90 || rotation == 270 ? getHeight() : getWidth();
    }

    /** The frame nearest the time in milliseconds; null when none can be read. */
    public Bitmap getFrameAt(long timeMs) {
        try {
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** The first frame, used as the video's cover. */
    public Bitmap getCoverFrame() {
        return getFrameAt(0L);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
