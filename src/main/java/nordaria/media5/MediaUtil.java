/*
 * Reads basic facts from media files through the platform's extractor and metadata APIs: the index
 * of the first track of a MIME type, the position of a sample rate in a fixed table, the duration,
 * the track count and a video frame rate. The file readers each open their own retriever or
 * extractor, release it before returning, and log the failures they catch while returning a
 * fallback value.
 */
package nordaria.media5;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import nordaria.log.ErrorLogger;

import java.io.IOException;

public class MediaUtil {

    static int[] sampleRates = new int[] { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    public static int findTrackIndex(MediaExtractor extractor, String trackType){
        int n = extractor.getTrackCount();

        // 返回第一个mime以trackType开头的轨道
        for (int i = 0; i < n; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            // Matches by prefix, so a trackType such as "audio/" selects the first audio track of
            // any codec.
            if (mime.startsWith(trackType)) {
                return i;
            }
        }
        return -1;
    }

    public static int sampleRateIndex(int sampleRate){
        // Falls back to index 4 when the rate is not in the table; 48000 gives 3, while 44100 or
        // 50000 give 4.
        int index = 4;
        for(int i = 0; i < MediaUtil.sampleRates.length; i++){
            if(sampleRate == MediaUtil.sampleRates[i]){
                index = i;
                break;
            }
        }
        return index;
    }

    public static long getDuration(String input) {
        if (TextUtils.isEmpty(input))
            return 0;
        long duration = 0;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            String rotation;
            try {
                metadataRetriever.setDataSource(input);

                rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                metadataRetriever.release();
            }
            // Parsing happens after release; a missing or non-numeric value raises
            // NumberFormatException, which is an IllegalArgumentException, so it is logged and 0
            // is returned.
            duration = Integer.valueOf(rotation);
        }catch (IllegalArgumentException | java.io.IOException e){
            ErrorLogger.log(e);
        }

        return duration;
    }

    public static int getMetadataInt(String input) {
        int metadata = 2;
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            String rotation;
            try {
                metadataRetriever.setDataSource(input);

                rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
            } finally {
                metadataRetriever.release();
            }
            metadata = Integer.valueOf(rotation);
        }catch (IllegalArgumentException | java.io.IOException e){
            ErrorLogger.log(e);
        }
        return metadata;
    }

    //获取视频帧率
    public static int getVideoFrameRate(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            try {
                extractor.setDataSource(path);
            } catch (IOException e) {
                ErrorLogger.log(e);
                // Returns -1 only when the source cannot be opened; the finally block still
                // releases the extractor.
                return -1;
            }
            MediaFormat format = null;
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    break;
                }
            }
            int frameRate = 0;
            if (format != null) {
                // getInteger throws when the format has no frame-rate key; the catch below logs it
                // and the method returns 0.
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            return frameRate;
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            extractor.release();
        }

        return 0;
    }
}
