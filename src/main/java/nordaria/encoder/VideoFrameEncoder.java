package nordaria.encoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.ellevan.convert.VideoEncoder;

import java.io.IOException;
import java.nio.ByteBuffer;

import nordaria.log.ErrorLogger;

/**
 * The audio of a composed or converted video: the background music if one is given, else the
 * source video's own sound, cut to its range and written into the encoder's MP4 from time 0 for
 * the video's duration (music shorter than that is repeated). The samples are copied as they
 * are, so the volume arguments are kept but not applied.
 */
public class VideoFrameEncoder {

    public interface ProgressListener {
        void onProgress(float rate);
    }

    public interface ProgressCallback {
        void onProgress(float progress);
    }

    private final VideoEncoder encoder;
    private final long durationUs;
    private String videoPath;
    private long videoStartUs;
    private long videoEndUs;
    private float videoVolume;
    private String musicPath;
    private long musicStartUs;
    private long musicEndUs;
    private float musicVolume;

    private MediaExtractor extractor;
    private MediaFormat format;
    private long rangeStartUs;
    private long rangeEndUs;
    private boolean loop;

    public VideoFrameEncoder(VideoEncoder encoder, long durationUs) {
        this.encoder = encoder;
        this.durationUs = durationUs;
    }

    /** Ranges in µs; an end of 0 or less means the end of the file. */
    public void setSource(String videoPath, long videoStartUs, long videoEndUs, float videoVolume,
                          String musicPath, long musicStartUs, long musicEndUs, float musicVolume) {
        this.videoPath = videoPath;
        this.videoStartUs = videoStartUs;
        this.videoEndUs = videoEndUs;
        this.videoVolume = videoVolume;
        this.musicPath = musicPath;
        this.musicStartUs = musicStartUs;
        this.musicEndUs = musicEndUs;
        this.musicVolume = musicVolume;
    }

    /** Like setSource, with the music's range in ms. */
    public void configure(String videoPath, long videoStartUs, long videoEndUs, float videoVolume,
                          String musicPath, int musicStartMs, int musicEndMs, float musicVolume) {
        setSource(videoPath, videoStartUs, videoEndUs, videoVolume, musicPath,
                musicStartMs * 1000L, musicEndMs * 1000L, musicVolume);
    }

    /** Opens the chosen sound; with none there is no audio track. */
    public void prepare() {
        if (!TextUtils.isEmpty(musicPath) && open(musicPath)) {
            rangeStartUs = Math.max(0, musicStartUs);
            rangeEndUs = musicEndUs;
            loop = true;
        } else if (!TextUtils.isEmpty(videoPath) && open(videoPath)) {
            rangeStartUs = Math.max(0, videoStartUs);
            rangeEndUs = videoEndUs;
            loop = false;
        }
    }

    private boolean open(String path) {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(path);
            for (int i = 0; i < ex.getTrackCount(); i++) {
                MediaFormat f = ex.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    ex.selectTrack(i);
                    extractor = ex;
                    format = f;
                    return true;
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        ex.release();
        return false;
    }

    public MediaFormat getOutputFormat() {
        return format;
    }

    public MediaFormat getAudioFormat() {
        return format;
    }

    /** Writes the audio; progress runs from 0 to 1 over the video's duration. */
    public void process(ProgressListener listener) {
        write(listener, null);
    }

    public void finish(ProgressCallback callback) {
        write(null, callback);
    }

    private void write(ProgressListener listener, ProgressCallback callback) {
        if (extractor == null || durationUs <= 0) {
            report(listener, callback, 1f);
            return;
        }
        int maxSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocateDirect(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Where the current pass over the range starts in the output, and the last sample seen.
        long offsetUs = 0;
        long lastSampleUs = -1;
        long frameUs = 0;
        extractor.seekTo(rangeStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long sampleUs = extractor.getSampleTime();
            boolean inRange = size >= 0 && (rangeEndUs <= 0 || sampleUs < rangeEndUs);
            if (!inRange) {
                // The range is used up: music starts over, the video's own sound just ends.
                long played = lastSampleUs < 0 ? 0 : lastSampleUs - rangeStartUs + frameUs;
                if (!loop || played <= 0) {
                    break;
                }
                offsetUs += played;
                if (offsetUs >= durationUs) {
                    break;
                }
                lastSampleUs = -1;
                extractor.seekTo(rangeStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                continue;
            }
            if (lastSampleUs >= 0 && sampleUs > lastSampleUs) {
                frameUs = sampleUs - lastSampleUs;
            }
            long outUs = offsetUs + sampleUs - rangeStartUs;
            if (outUs >= durationUs) {
                break;
            }
            if (outUs >= 0) {
                info.set(0, size, outUs, extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME);
                encoder.writeAudioSample(buffer, info);
                report(listener, callback, outUs / (float) durationUs);
            }
            lastSampleUs = sampleUs;
            extractor.advance();
        }
        report(listener, callback, 1f);
    }

    private static void report(ProgressListener listener, ProgressCallback callback, float value) {
        if (listener != null) {
            listener.onProgress(value);
        }
        if (callback != null) {
            callback.onProgress(value);
        }
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
