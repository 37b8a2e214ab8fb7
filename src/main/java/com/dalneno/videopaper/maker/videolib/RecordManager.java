/*
 * Runs one recording session made of a FileMuxer writing to a file path, a VideoEncoder fed with
 * GL textures, and an optional AudioEncoder. startCapture builds, prepares and starts them.
 * pauseCapture stops the encoders and arms a timeout. Each encoder's onStopped decrements
 * pendingCount, and the one that brings it to zero finishes the muxer and reports 0 or 1 to the
 * listener; the timeout reports 2 instead. The video encoder's EGL context is taken on the
 * GLSurfaceView's render thread. Most other methods use muxer directly, so they need startCapture
 * to have created it.
 */
package com.dalneno.videopaper.maker.videolib;

import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import nordaria.media.AudioEncoder;
import nordaria.media.FileMuxer;
import nordaria.media.MediaEncoder;
import nordaria.media.Muxer;
import nordaria.media.MuxerData;
import nordaria.media.VideoEncoder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecordManager implements VideoCapture, MediaEncoder.Listener {
    /**
     * Shared by all instances; setSavePath creates the directory tree before storing the path.
     */
    private static String savePath;
    GLSurfaceView glView;
    MuxerData.Config captureConfig;
    private VideoEncoder videoRecorder;
    AudioEncoder audioRecorder;
    private Muxer muxer;
    private File outputFile;
    /**
     * Delay in milliseconds (20 s) between pauseCapture and the timeout report.
     */
    private static int timeoutMs = 20000;
    /**
     * Number of encoders still running, set to 2 with audio and 1 without; read and written under
     * this object's lock.
     */
    int pendingCount = 0;
    /**
     * Passed to muxer.finish when the last encoder stops; pauseCapture sets it.
     */
    boolean stopPending = true;

    boolean muted;
    private VideoCapture.Listener listener;
    long lastTimestamp = 0;

    boolean capturing = false;
    int timeoutWhat = 0;

    /**
     * A Handler built without a Looper argument uses the constructing thread's Looper, so
     * instances must be created on a thread that has one. On timeout it reports code 2 and clears
     * capturing, so a late onStopped neither finishes the muxer nor reports again.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timeoutWhat) {
                if (listener != null) listener.onCaptureFinished(null, 2);
            }
            capturing = false;
            super.handleMessage(msg);
        }
    };

    public RecordManager(GLSurfaceView glView_) {
        glView = glView_;
        muted = muted;
    }

    @Override
    public void onStarted(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            // Resetting lastTimestamp ensures a session with no video output reports code 1 when
            // it stops.
            lastTimestamp = 0;
            // the EGL context is only available on the render thread.
            final VideoEncoder recorder = (VideoEncoder) encoder;
            // Acquire context from glView
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // eglGetCurrentContext returns the GL view's context only on its render
                    // thread, which is why this runs through queueEvent; videoRecorder is assigned
                    // there too.
                    recorder.setEglContext(EGL14.eglGetCurrentContext());
                    videoRecorder = recorder;
                }
            });
            if (listener != null) {
                listener.onEncoderStarted(encoder);
            }
        }
    }

    @Override
    public void onStopped(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            // The last video timestamp is saved before the reference is cleared; it decides the
            // result code below.
            lastTimestamp = encoder.getLastTimestamp();
            videoRecorder = null;
        }

        synchronized (this) {
            // Decrement and test happen under one lock, so only one encoder callback sees the
            // count reach zero. Example: with audio, 2 becomes 1 when the audio encoder stops,
            // then 0 on the video stop, which finishes the muxer and cancels the timeout.
            pendingCount--;
            if (pendingCount <= 0 && capturing) {
                muxer.finish(stopPending);
                timeoutHandler.removeMessages(timeoutWhat);
                capturing = false;
                if (lastTimestamp <= 0) {
                    if (listener != null) listener.onCaptureFinished(encoder, 1);
                } else {
                    if (listener != null) listener.onCaptureFinished(encoder, 0);
                }
            }
        }
    }

    /**
     * 启动录制
     */
    @Override
    public void startCapture(String outputPath, int videoWidth, int videoHeight, boolean audio, boolean useBuffer, Object frameLock, long maxDuration, VideoCapture.RecordOptions recordOptions) {
        // capturing and pendingCount are set before any encoder starts, so an early onStopped
        // already sees the right count.
        capturing = true;
        synchronized (this) {
            pendingCount = audio ? 2 : 1;
        }
        try {
            outputFile = new File(outputPath);
            this.muxer = new FileMuxer(outputFile.getAbsolutePath(), maxDuration, recordOptions);
            muxer.setConfig(captureConfig);

            videoRecorder = new VideoEncoder(muxer, this, videoWidth, videoHeight, frameLock, useBuffer);
            if (recordOptions != null) videoRecorder.setSpeed(recordOptions.speed);
            if (videoRecorder != null) videoRecorder.prepare();
            if (audio) {
                audioRecorder = new AudioEncoder(muxer, this);
                if (recordOptions != null) audioRecorder.setSpeed(recordOptions.speed);
            } else {
                audioRecorder = null;
            }
            if (audioRecorder != null) audioRecorder.prepare();
            // Order matters: encoders are prepared, then the muxer starts, and only then do the
            // encoders begin recording into it.
            muxer.start();
            if (videoRecorder != null) videoRecorder.startRecording();
            if (audioRecorder != null) audioRecorder.startRecording();
        } catch (IOException e) {
            // A start failure clears capturing and reports code 1.
            Log.e("RecordManger", "startCapture:", e);
            capturing = false;
            if (listener != null) listener.onCaptureFinished(null, 1);
        }
    }

    @Override
    public void pauseCapture(boolean stopPending_) {
        // The argument is kept for muxer.finish, and both encoders are asked to stop. The timeout
        // message is removed in onStopped once the last encoder has stopped.
        stopPending = stopPending_;
        if (videoRecorder != null) videoRecorder.stopRecording();
        if (audioRecorder != null) audioRecorder.stopRecording();
        // reports a timeout if the encoders have not stopped in time
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, timeoutMs);

    }

    @Override
    public void resume() {
        // The muxer resumes before the encoders, and in pause it pauses first too.
        muxer.resume();
        if (videoRecorder != null) videoRecorder.resume();
        if (audioRecorder != null) audioRecorder.resume();
    }

    @Override
    public void pause() {
        muxer.pause();
        if (videoRecorder != null) videoRecorder.pause();
        if (audioRecorder != null) audioRecorder.pause();
    }

    @Override
    public void stopCapture() {
        // Releases the muxer, then each encoder that exists.
        muxer.release();
        if (videoRecorder != null) {
            videoRecorder.release();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
    }

    @Override
    public List<MuxerData.Frame> getEncodedFrames() {
        return muxer.getFrames();
    }

    @Override
    public void flush() {
        muxer.flush();
    }

    @Override
    public long getDurationMillis() {
        return muxer.getDurationMillis();
    }

    @Override
    public void encodeFrame(int textureId,
                            float[] transformM, long time, int argbformat) {
        // Frames are dropped while videoRecorder is null, that is before the video encoder has
        // started or after it has stopped.
        if (videoRecorder != null) {
            videoRecorder.frameAvailable(textureId, transformM, argbformat);
            if (listener != null) listener.onFrameEncoded();
        }
    }

    @Override
    public void setListener(VideoCapture.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setCaptureConfig(MuxerData.Config config) {
        // Applied to an existing muxer at once and kept for the muxer that startCapture creates.
        if (muxer != null) muxer.setConfig(config);
        captureConfig = config;
    }

    @Override
    public int getFrameCount() {
        return muxer.getFrameCount();
    }

    public static String getSavePath() {
        return savePath;
    }

    public static void setSavePath(String savePath_) {
        // Missing directories are created before the path is stored.
        File file = new File(savePath_);
        if (!file.exists()) {
            file.mkdirs();
        }
        savePath = savePath_;
    }

    @Override
    public MediaFormat getVideoFormat() {
        return muxer.getVideoFormat();
    }

    @Override
    public MediaFormat getAudioFormat() {
        return muxer.getAudioFormat();
    }
}
