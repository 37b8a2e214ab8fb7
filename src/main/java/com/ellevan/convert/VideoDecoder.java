package com.ellevan.convert;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

import nordaria.log.ErrorLogger;

/**
 * Decodes a video file's picture onto a Surface, a frame at a time: feedInput hands the codec
 * one sample, drainOutput renders one decoded frame (advance does both). A range (µs) limits what
 * is shown; with looping the range starts over at its end, and the timestamps keep growing.
 */
public class VideoDecoder {
    private static final long TIMEOUT_US = 10000;

    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaFormat audioFormat;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private String tag = "";
    private boolean looping;
    private long startUs;
    private long endUs = -1;
    private long durationUs;
    private long fileDurationUs;
    private int frameRate = 30;
    private boolean inputDone;
    private boolean outputDone;
    /** Time added to the file's timestamps for each finished loop. */
    private long loopOffsetUs;
    private long lastPtsUs = -1;
    private long lastRawPtsUs;

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** The part of the file to show, in µs; an end below 0 means the end of the file. */
    public void setRange(long startUs, long endUs) {
        this.startUs = Math.max(0, startUs);
        this.endUs = endUs;
    }

    /** How long the output runs (µs); with looping the range repeats to fill it. */
    public void setDuration(long durationUs) {
        this.durationUs = durationUs;
    }

    /** A file without a readable video track throws IllegalStateException. */
    public void prepare(Surface surface, String path) {
        try {
            open(surface, path);
        } catch (IOException e) {
            release();
            throw new IllegalStateException(tag + "cannot decode " + path, e);
        }
    }

    private void open(Surface surface, String path) throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat videoFormat = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (mime.startsWith("video/") && videoFormat == null) {
                extractor.selectTrack(i);
                videoFormat = f;
            } else if (mime.startsWith("audio/") && audioFormat == null) {
                audioFormat = f;
            }
        }
        if (videoFormat == null) {
            throw new IOException(tag + "no video track in " + path);
        }
        if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = Math.max(1, videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
        }
        if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
            fileDurationUs = videoFormat.getLong(MediaFormat.KEY_DURATION);
        }
        codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
        codec.configure(videoFormat, surface, null, 0);
        codec.start();
        if (startUs > 0) {
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    private long rangeEndUs() {
        return endUs > 0 ? endUs : fileDurationUs;
    }

    /** The source's audio track format, or null when it has no sound. */
    public MediaFormat getMediaFormat() {
        return audioFormat;
    }

    public int getFrameRate() {
        return frameRate;
    }

    /** Queues one sample; false when none could be queued now. */
    public boolean feedInput() {
        if (codec == null || inputDone) {
            return false;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
        long sampleUs = extractor.getSampleTime();
        long end = rangeEndUs();
        if (size < 0 || (end > 0 && sampleUs > end)) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputDone = true;
            return false;
        }
        codec.queueInputBuffer(index, 0, size, sampleUs, 0);
        extractor.advance();
        return true;
    }

    /** Renders one decoded frame inside the range; false when none came out. */
    public boolean drainOutput() {
        if (codec == null || outputDone) {
            return false;
        }
        int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        boolean render = info.size > 0 && info.presentationTimeUs >= startUs;
        codec.releaseOutputBuffer(index, render);
        if (render) {
            lastRawPtsUs = info.presentationTimeUs;
            lastPtsUs = loopOffsetUs + info.presentationTimeUs - startUs;
        }
        if (eos) {
            if (looping || (durationUs > 0 && lastPtsUs + 1000000L / frameRate < durationUs)) {
                // Start the range again; the next pass continues the timeline.
                loopOffsetUs += Math.max(1000000L / frameRate, lastRawPtsUs - startUs + 1000000L / frameRate);
                codec.flush();
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                inputDone = false;
            } else {
                outputDone = true;
            }
        }
        return render;
    }

    /** Feeds and renders until one frame is out or the stream ends. */
    public boolean advance() {
        while (!isFinished()) {
            feedInput();
            if (drainOutput()) {
                return true;
            }
            if (outputDone) {
                return false;
            }
        }
        return false;
    }

    public boolean isFinished() {
        return outputDone || (durationUs > 0 && lastPtsUs >= durationUs);
    }

    /** Time of the last shown frame from the start of the range, in µs. */
    public long getCurrentTime() {
        return Math.max(0, lastPtsUs);
    }

    public long getCurrentTimestamp() {
        return getCurrentTime();
    }

    public long getSampleTimeNanos() {
        return getCurrentTime() * 1000;
    }

    public float getProgress() {
        long total = durationUs > 0 ? durationUs : rangeEndUs() - startUs;
        return total > 0 ? getCurrentTime() / (float) total : 0f;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                ErrorLogger.log(e);
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
