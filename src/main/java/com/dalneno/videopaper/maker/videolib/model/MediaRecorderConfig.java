package com.dalneno.videopaper.maker.videolib.model;

/**
 * How the recorder records: preview size, frame rate, bit rate and the shortest and longest
 * recording (ms). Built with Builder; only the longest recording may change afterwards.
 */
public class MediaRecorderConfig {
    /** The only output the recorder writes: H.264 in MP4. */
    public static final int OUTPUT_FORMAT_MP4 = 0;

    private final int previewWidth;
    private final int previewHeight;
    private final int frameRate;
    private final int videoBitrate;
    private final int captureThumbnailsTime;
    private final int minRecordTime;
    private int maxRecordTime;

    private MediaRecorderConfig(Builder b) {
        previewWidth = b.previewWidth;
        previewHeight = b.previewHeight;
        frameRate = b.frameRate;
        videoBitrate = b.videoBitrate;
        captureThumbnailsTime = b.captureThumbnailsTime;
        minRecordTime = b.minRecordTime;
        maxRecordTime = b.maxRecordTime;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /** The recorded video's size is the preview's. */
    public int getWidth() {
        return previewWidth;
    }

    public int getHeight() {
        return previewHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitRate() {
        return videoBitrate;
    }

    /** The encoder's quality setting: its bit rate. */
    public int getQuality() {
        return videoBitrate;
    }

    public int getOutputFormat() {
        return OUTPUT_FORMAT_MP4;
    }

    /** Seconds into the recording at which its thumbnail is taken. */
    public int getFlagValue() {
        return captureThumbnailsTime;
    }

    public int getMinDuration() {
        return minRecordTime;
    }

    public int getMaxDuration() {
        return maxRecordTime;
    }

    public void setMaxDuration(int ms) {
        maxRecordTime = ms;
    }

    public static class Builder {
        private int previewWidth = 480;
        private int previewHeight = 800;
        private int frameRate = 24;
        private int videoBitrate = 1500000;
        private int captureThumbnailsTime = 1;
        private int minRecordTime;
        private int maxRecordTime = 15000;

        public Builder previewWidth(int value) {
            previewWidth = value;
            return this;
        }

        public Builder previewHeight(int value) {
            previewHeight = value;
            return this;
        }

        public Builder frameRate(int value) {
            frameRate = value;
            return this;
        }

        public Builder videoBitrate(int value) {
            videoBitrate = value;
            return this;
        }

        public Builder captureThumbnailsTime(int value) {
            captureThumbnailsTime = value;
            return this;
        }

        public Builder minRecordTime(int value) {
            minRecordTime = value;
            return this;
        }

        public Builder maxRecordTime(int value) {
            maxRecordTime = value;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
