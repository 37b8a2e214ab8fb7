/*
 * Copies the first video track of a file into a new MP4 without re-encoding, passing samples
 * straight from MediaExtractor to MediaMuxer. The source rotation is read first and set as the
 * orientation hint. Each sample's timestamp is rebuilt from a fixed frame interval, and other
 * tracks such as audio are not copied.
 */
package nordaria.media2;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;

import nordaria.log.ErrorLogger;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoRemuxer {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static void remuxVideo(String src, String dst) throws Exception {
        //保留源视频的旋转角度
        int rotation = readRotation(src);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(src);

        // If no track has a MIME type starting with "video/", nothing is written and only the
        // extractor is released at the end of the method.
        int trackIndex = findTrackIndex(extractor, "video/");
        if (trackIndex >= 0) {
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);

            MediaMuxer mediaMuxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mediaMuxer.setOrientationHint(rotation);

            // getInteger throws when a key is missing, so the defaults of 512 KiB and 30 fps are
            // kept for formats that lack these keys.
            int maxBufferSize = 512 * 1024;
            try {
                maxBufferSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            } catch (Exception ignore) {
            }

            int frameRate = 30;
            try {
                frameRate = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } catch (Exception ignore) {
            }

            //按帧率重新生成每一帧的时间戳(微秒)
            long frameTime = 1000 * 1000 / frameRate;
            try {
            int dstIndex = mediaMuxer.addTrack(mediaFormat);
            mediaMuxer.start();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(maxBufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int frameCount = 1;
            extractor.selectTrack(trackIndex);

            while (true) {
                // Integer division: at 30 fps frameTime is 33333 µs, and because frameCount starts
                // at 1 the first sample is stamped 33333 and the third 99999. A frame rate of 0 in
                // the format would already have thrown ArithmeticException when frameTime was
                // computed.
                bufferInfo.presentationTimeUs = frameCount * frameTime;
                int sampleSize = extractor.readSampleData(byteBuffer, 0);
                int sampleSync = extractor.getSampleFlags();
                // Extractor sample flags are passed on as buffer flags, so sync samples stay
                // marked as key frames.
                bufferInfo.flags = sampleSync;
                // readSampleData returns a negative size once samples run out. stop must precede
                // the release in finally.
                if (sampleSize <= 0) {
                    mediaMuxer.stop();

                    readRotation(dst);
                    long dstLen = new File(dst).length();
                    if (dstLen > 30 * 1024 * 1024) {
                        long srcLen = new File(src).length();
                    }
                    return;
                }

                // Size and offset are taken from the buffer's position and limit as left by
                // readSampleData.
                bufferInfo.size = byteBuffer.limit() - byteBuffer.position();
                bufferInfo.offset = byteBuffer.position();
                // After each write the buffer is cleared so the next sample is read into the same
                // buffer from its start.
                mediaMuxer.writeSampleData(dstIndex, byteBuffer, bufferInfo);
                ((Buffer) byteBuffer).clear();
                extractor.advance();
                frameCount++;
            }
            } finally {
                // Also runs on the normal return, so after stop both objects are released exactly
                // once on the success path.
                extractor.release();
                mediaMuxer.release();
            }
        }
        extractor.release();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int findTrackIndex(MediaExtractor extractor, String startsWith) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(startsWith)) {
                return i;
            }
        }
        return -1;
    }

    private static int readRotation(String mediaPath) {
        int rotation;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(mediaPath);
            // A null or non-numeric value makes Integer.valueOf throw NumberFormatException, which
            // is an IllegalArgumentException, so it reaches the catch and yields 0 just like a
            // failed setDataSource.
            rotation = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException(e);
            rotation = 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignore) {
            }
        }
        return rotation;
    }
}
