/*
 * Reads video properties from a local file through MediaMetadataRetriever. getRetriever opens a
 * retriever and retries once if the first open fails. extractMetadata and getDuration read a
 * single key, while readVideoInfo fills a MediaItem from several keys on one retriever and
 * releases it on both of its return paths.
 */
package nordaria.media3;

import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.dalneno.corelib.bean.MediaItem;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class VideoMetadata {

    /**
     * Any failure gives 0, whether the file cannot be opened or the duration key is missing (a
     * null value makes parsing throw). Otherwise the result is the stored duration in
     * milliseconds.
     */
    public static int getDuration(String filePath) {
        try {
            return Integer.valueOf(extractMetadata(filePath, MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return 0;
    }

    /**
     * Each call opens its own retriever, so reading several keys through this method opens the
     * file several times; readVideoInfo reuses a single retriever instead.
     */
    public static String extractMetadata(String filePath, int type) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = getRetriever(filePath);
        String rtn = mediaMetadataRetriever.extractMetadata(type);
        mediaMetadataRetriever.release();
        return rtn;
    }

    /**
     * Tries the plain path first. If that throws, the error is logged and the open is retried with
     * an empty header map. If the retry throws a RuntimeException, the retriever is released
     * before the exception is rethrown, so callers never receive a half-opened retriever.
     */
    private static MediaMetadataRetriever getRetriever(String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (Exception e) {
            ErrorLogger.log(e);
            try {
                mediaMetadataRetriever.setDataSource(filePath, new HashMap());
            } catch (RuntimeException retryFailure) {
                releaseQuietly(mediaMetadataRetriever);
                throw retryFailure;
            }
        }
        return mediaMetadataRetriever;
    }

    /**
     * Returns null when the file has no video track. Otherwise the MediaItem gets id "-1", and any
     * field whose value fails to parse keeps its default.
     */
    public static MediaItem readVideoInfo(String path) {
        File file = new File(path);
        MediaItem mediaItem = null;
        MediaMetadataRetriever mMetadataRetriever = getRetriever(path);
        String value = mMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
        if (!"yes".equals(value)) {
            releaseQuietly(mMetadataRetriever);
            return null;
        }
        mediaItem = new MediaItem();
        mediaItem.title = mMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        mediaItem.id = "-1";
        try {
            mediaItem.width = Integer.valueOf(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            mediaItem.height = Integer.valueOf(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // length() returns 0 for a missing file instead of throwing.
        mediaItem.fileSize = file.length();
        try {
            mediaItem.duration = Long.valueOf(mMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        mediaItem.path = file.getAbsolutePath();
        value = mMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        mediaItem.hasAudio = "yes".equals(value);

        String dateValue = mMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            mediaItem.bitrate = Long.valueOf(dateValue);
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }

        int rotation = 0;
        // The rotation key exists only from API 17 on; on older versions width and height stay as
        // stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Dividing by 90 and taking the result mod 2 maps 90 and 270 to 1 and maps 0 and
                // 180 to 0. A portrait clip stored as 1920x1080 with rotation 90 therefore ends up
                // as 1080x1920, its displayed size.
                rotation = Integer.valueOf(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) / 90 % 2;
                if (rotation == 1) {
                    int temp = mediaItem.width;
                    mediaItem.width = mediaItem.height;
                    mediaItem.height = temp;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        mediaItem.mimeType = mMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

        releaseQuietly(mMetadataRetriever);
        return mediaItem;
    }

    /** release declares IOException from API 29 on; a failed release only leaks the native side. */
    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
