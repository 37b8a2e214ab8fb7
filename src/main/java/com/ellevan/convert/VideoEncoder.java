package com.ellevan.convert;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

import nordaria.log.ErrorLogger;

/**
 * H.264 encoder fed through an input Surface, writing into an MP4. An audio track can be
 * declared before the first video frame comes out (setAudioFormat / addTrackFormat); its samples
 * are written afterwards with writeAudioSample. The muxer starts once the video format is known.
 */
public class VideoEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private MediaCodec codec;
    private MediaMuxer muxer;
    private Surface inputSurface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    /** Frames later than this (µs) are dropped; 0 or less keeps everything. */
    private long durationLimitUs;

    /** An encoder or file that cannot be opened throws IllegalStateException. */
    public void prepare(String outputPath, int width, int height, int frameRate, int keyFrameInterval,
                        int bitrate) {
        // Encoders want even sizes.
        width -= width % 2;
        height -= height % 2;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
        try {
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            release();
            throw new IllegalStateException("cannot open the encoder for " + outputPath, e);
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Declares the audio track; it must come before the first video frame is drained. */
    public void setAudioFormat(MediaFormat format) {
        audioFormat = format;
    }

    public void addTrackFormat(MediaFormat format) {
        setAudioFormat(format);
    }

    public void setDurationLimit(long limitUs) {
        durationLimitUs = limitUs;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    /**
     * Writes what the encoder has produced. With endOfStream the input is closed first and this
     * waits until the encoder has given out its last frame.
     */
    public void drainEncoder(boolean endOfStream) {
        if (codec == null) {
            return;
        }
        if (endOfStream) {
            codec.signalEndOfInputStream();
        }
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                videoTrack = muxer.addTrack(codec.getOutputFormat());
                if (audioFormat != null) {
                    audioTrack = muxer.addTrack(audioFormat);
                }
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The config went out with the format.
                    bufferInfo.size = 0;
                }
                boolean inLimit = durationLimitUs <= 0 || bufferInfo.presentationTimeUs <= durationLimitUs;
                if (bufferInfo.size != 0 && muxerStarted && data != null && inLimit) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(videoTrack, data, bufferInfo);
                }
                codec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    /** One encoded audio sample of the declared audio track. */
    public void writeAudioSample(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!muxerStarted || audioTrack < 0) {
            return;
        }
        muxer.writeSampleData(audioTrack, data, info);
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
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                ErrorLogger.log(e);
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }
}
