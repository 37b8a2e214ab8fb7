package nordaria.media5;

import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import nordaria.log.ErrorLogger;

/** Looks at a media file's tracks, and works out crop, padding and cover rectangles. */
public class MediaChecker {
    /** getMediaType: a video with sound. */
    public static final int TYPE_VIDEO_WITH_AUDIO = 1;
    /** getMediaType: a video without sound. */
    public static final int TYPE_VIDEO_ONLY = 2;
    public static final int TYPE_UNKNOWN = 0;

    /** Bit 1: has a video track; bit 2: has an audio track; 0 when the file cannot be read. */
    private static int readTracks(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        int flags = 0;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/")) {
                    flags |= 1;
                } else if (mime.startsWith("audio/")) {
                    flags |= 2;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            extractor.release();
        }
        return flags;
    }

    /** 1 when the file has a sound track, else 0. */
    public static int checkAudio(String path) {
        return (readTracks(path) & 2) != 0 ? 1 : 0;
    }

    /** 1 for a video without sound, 2 for a video with sound, 0 for anything else. */
    public static int checkTrackType(String path) {
        int tracks = readTracks(path);
        if ((tracks & 1) == 0) {
            return 0;
        }
        return (tracks & 2) != 0 ? 2 : 1;
    }

    /** TYPE_VIDEO_WITH_AUDIO, TYPE_VIDEO_ONLY or TYPE_UNKNOWN. */
    public static int getMediaType(String path) {
        int type = checkTrackType(path);
        if (type == 2) {
            return TYPE_VIDEO_WITH_AUDIO;
        }
        if (type == 1) {
            return TYPE_VIDEO_ONLY;
        }
        return TYPE_UNKNOWN;
    }

    /** The largest centred rectangle of width/height = aspect inside a width x height frame. */
    public static Rect getCropRect(int width, int height, float aspect) {
        if (width <= 0 || height <= 0 || aspect <= 0) {
            return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0));
        }
        int w = width;
        int h = Math.round(width / aspect);
        if (h > height) {
            h = height;
            w = Math.round(height * aspect);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * The padding that puts the whole frame in a canvas of width/height = aspect, as a Rect of
     * the four margins (left, top, right, bottom).
     */
    public static Rect getPaddingRect(int width, int height, float aspect) {
        if (width <= 0 || height <= 0 || aspect <= 0) {
            return new Rect();
        }
        float frameAspect = (float) width / height;
        if (frameAspect > aspect) {
            int canvasH = Math.round(width / aspect);
            int pad = (canvasH - height) / 2;
            return new Rect(0, pad, 0, canvasH - height - pad);
        } else {
            int canvasW = Math.round(height * aspect);
            int pad = (canvasW - width) / 2;
            return new Rect(pad, 0, canvasW - width - pad, 0);
        }
    }

    /**
     * A bar over the crop of the given aspect: a part (percent) of its height at the top
     * (position 1) or bottom (3), or of its width at the right (2) or left (4).
     */
    public static Rect getCoverRect(int width, int height, float aspect, float percent, int position) {
        Rect crop = getCropRect(width, height, aspect);
        int barH = Math.round(crop.height() * percent);
        int barW = Math.round(crop.width() * percent);
        switch (position) {
            case 1:
                return new Rect(crop.left, crop.top, crop.right, crop.top + barH);
            case 2:
                return new Rect(crop.right - barW, crop.top, crop.right, crop.bottom);
            case 3:
                return new Rect(crop.left, crop.bottom - barH, crop.right, crop.bottom);
            case 4:
                return new Rect(crop.left, crop.top, crop.left + barW, crop.bottom);
            default:
                return new Rect();
        }
    }
}
