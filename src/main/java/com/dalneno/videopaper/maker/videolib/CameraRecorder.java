/*
 * Renders camera preview frames on a GLSurfaceView's render thread and feeds them to a recording
 * pipeline. Camera frames land in an external OES texture owned by cameraSurface. Each onDrawFrame
 * passes the frame through the CameraFilter and an optional EffectProcessor, draws the result into
 * an offscreen framebuffer, and adds the overlay decoder on top when one exists. It then paints
 * that framebuffer texture to the view and, while capturing, hands it to a VideoCapture. Requests
 * from other threads (overlay source, overlay program, decoder release) are stored as flags and
 * applied at the start of the next frame on the GL thread. startRecording creates a RecordManager;
 * the pause, resume, flush and stop methods forward to it, and onCaptureFinished turns its result
 * codes into RecordCallback calls.
 */
package com.dalneno.videopaper.maker.videolib;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;
import com.ellevan.convert.GlUtil;
import com.ellevan.convert.SyncDecoder;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.filter.CameraFilter;
import nordaria.geometry.ShapeCoords;
import nordaria.gles.FrameCounter;
import nordaria.gles.GlCoords;
import nordaria.gles.GlHelper;
import nordaria.gles.OesTextureProgram;
import nordaria.gles.OverlayProgram;
import nordaria.gles.TextureProgram;
import nordaria.log.ErrorLogger;
import nordaria.media.MediaEncoder;
import nordaria.media.MuxerData;
import nordaria.texture.ImageDecoder;
import nordaria.texture.OverlayDecoder;
import nordaria.texture.VideoDecoder;

import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频录制封装类
 */
public class CameraRecorder implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback, CameraEngineImpl.Callback, GLRenderer.Callback, VideoCapture.Listener {

    /**
     * glWidth and glHeight hold the view surface size from onSurfaceChanged and size the offscreen
     * framebuffer texture; videoWidth and videoHeight hold the camera preview size set in
     * onPreviewStarted and are passed to the filter, effect processor and encoder.
     */
    private int glWidth = 1280;
    private int glHeight = 720;
    private int videoWidth = 1280;
    private int videoHeight = 720;

    /**
     * Set true in onSurfaceCreated once the camera texture exists and false in finish;
     * enableRecording checks it so the preview is attached only after the GL target is ready.
     */
    protected boolean glReady;

    /**
     * setFrameSink both stores this and registers this object as the engine callback, so
     * onPreviewStarted and onOrientationChanged, which call it without a null check, find it set
     * once engine callbacks begin.
     */
    protected CameraEngineImpl.Callback frameSink;
    protected boolean recordingEnabled;

    /**
     * Written from the caller's thread in startRecording and setRecording and read on the GL
     * thread in onDrawFrame to decide whether each rendered frame goes to the encoder.
     */
    protected volatile boolean capturing;

    VideoCapture.RecordOptions recordListener;

    /**
     * Bit 1 releases the overlay decoder, bit 2 releases the overlay program on the next frame.
     */
    public int pendingActions = 0;

    /**
     * Most recent preview byte buffer from onPreviewFrame, handed to renderer.drawFrame on the
     * next frame.
     */
    private byte[] previewData;
    /**
     * Overlay decoder built in setupEncoder: an ImageDecoder when sourceName is empty, otherwise a
     * VideoDecoder. It is drawn into the framebuffer right after the camera frame.
     */
    OverlayDecoder mediaEncoder;
    /**
     * Full-rectangle texture coordinates that are passed to the overlay decoder's draw call.
     */
    FloatBuffer texCoordBuffer;
    Rect sourceRect;
    String sourcePath;
    String sourceName;
    float sourceScale;
    float overlayAlpha;
    float[] overlayTransform;

    /**
     * Starts true; resume sets it true and pause sets it false. Both pause and flush act only
     * while it is true, so pause is forwarded once per resume.
     */
    protected volatile boolean paused = true;
    VideoCapture capture;

    /**
     * The most recent transformation matrix, as created from {@link android.graphics.SurfaceTexture#getTransformMatrix(float[])}
     */
    private final float[] cameraTransform = new float[16];
    /**
     * Set to identity in the constructor and used as the texture transform whenever the
     * framebuffer texture is drawn to the view or sent to the encoder, since that texture needs no
     * further transform.
     */
    private final float[] cameraMatrix = new float[16];

    int cameraTextureId;
    SurfaceTexture cameraSurface;

    protected RecordCallback recordCallback;

    GLSurfaceView glView;
    CameraEngine recorder;

    MuxerData.Config captureConfig;

    /**
     * When false, onCaptureFinished drops all RecordCallback calls; setRecording copies its
     * argument here.
     */
    boolean callbackEnabled = true;
    /**
     * Passed to the camera engine at construction; when true, onPreviewStarted skips registering
     * this object as the SurfaceTexture frame listener.
     */
    boolean useExternalSurface = false;
    CameraFilter renderer;
    private TextureProgram cameraProgram;

    private OverlayProgram overlayProgram;

    /**
     * Held while the camera frame and overlay are drawn into the framebuffer; startRecording also
     * hands it to the capture so the video encoder can coordinate with those writes.
     */
    Object frameLock = new Object();

    /**
     * OpenGL draw matrix.
     */
    private float[] mvpMatrix = new float[16];
    /**
     * textureId is the color attachment of framebufferId, both created in createFramebuffer at
     * glWidth x glHeight. textureId is what onDrawFrame paints to the screen and encodes.
     */
    int textureId;
    int framebufferId;
    float[] identityMatrix = {1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /**
     * 判断是否需要从头创建FrameBuffer
     */
    boolean needsSetup = true;
    /**
     * Set by setSource and by releaseResources; onDrawFrame consumes it to rebuild the overlay
     * decoder on the GL thread.
     */
    boolean restartEncoder = false;
    EffectProcessor listener;
    private OesTextureProgram oesProgram;
    /**
     * Taken when the overlay decoder is created; the per-frame overlay time is the elapsed time
     * since this point.
     */
    long startTimeNanos = 0;

    /**
     * overlayPending asks onDrawFrame to create the overlay program; overlayEnabled is passed to
     * startCapture as the encoder's useBuffer flag.
     */
    boolean overlayPending = false;
    boolean overlayEnabled = false;
    private FrameCounter frameCounter = new FrameCounter();

    public CameraRecorder(CameraPreviewFilter renderer, GLSurfaceView glView, EffectProcessor listener) {
        this.renderer = renderer;
        this.glView = glView;
        // useExternalSurface is still false here, because field initializers run before the
        // constructor body.
        recorder = new CameraEngineImpl(useExternalSurface);
        android.opengl.Matrix.setIdentityM(cameraMatrix, 0);
        texCoordBuffer = GlHelper.createFloatBuffer(GlCoords.FULL_RECTANGLE_TEX_COORDS);
        this.listener = listener;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only requests a render; updateTexImage runs later in onDrawFrame on the GL thread, which
        // owns the texture.
        glView.requestRender();
    }

    @Override
    public void onEncoderStarted(MediaEncoder encoder) {

    }

    @Override
    public void onFrameEncoded() {

    }

    @Override
    public void onCaptureFinished(MediaEncoder encoder, int code) {
        // Result codes from RecordManager: 0 (the video encoder had a timestamp) calls onResumed,
        // 1 (no video timestamp or start failure) reports e_video_short, and any other code, such
        // as 2 from the stop timeout, reports e_encode_timeout. Assumes recordCallback is set
        // while callbackEnabled is true.
        if (callbackEnabled) {
            if (code == 0) {
                recordCallback.onResumed();
            } else if (code == 1) {
                recordCallback.onProgress(RecordCallback.e_video_short);
            } else {
                recordCallback.onProgress(RecordCallback.e_encode_timeout);
            }
        }
    }

    /**
     * Stored and applied to the capture created by the next startRecording.
     */
    public void setCaptureConfig(MuxerData.Config config) {
        this.captureConfig = config;
    }

    public void setEncoderMode(int mode) {
        recorder.setMode(mode);
    }

    /**
     * Builds a new RecordManager for each call and returns true; folder is passed through as the
     * capture's output path.
     */
    public boolean startRecording(boolean enableAudio, String folder, long maxDuration) {
        capture = new RecordManager(glView);
        capture.setListener(this);
        capture.setCaptureConfig(captureConfig);
        capturing = true;
        if (!TextUtils.isEmpty(sourcePath)) {
        }
        int videoWidth_;
        int videoHeight_;
        // Orientations 0 and 180 keep the preview size, while 90 and 270 swap it. Example: a
        // 1280x720 preview at orientation 90 gives 90/90%2 = 1, so the encoder is started at
        // 720x1280.
        if (recorder.getDisplayOrientation() / 90 % 2 == 0) {
            videoWidth_ = videoWidth;
            videoHeight_ = videoHeight;
        } else {
            videoWidth_ = videoHeight;
            videoHeight_ = videoWidth;
        }

        capture.startCapture(folder, videoWidth_, videoHeight_, enableAudio, overlayEnabled, frameLock, maxDuration, recordListener);
        return true;
    }

    /**
     * Clears capturing first so onDrawFrame stops sending frames before the encoders are stopped.
     * The argument becomes both callbackEnabled and RecordManager's stopPending, and when it is
     * true onPaused fires immediately.
     */
    public void setRecording(boolean recording) {
        capturing = false;
        callbackEnabled = recording;
        if (capture != null) capture.pauseCapture(recording);
        if (recordCallback != null && recording) {
            recordCallback.onPaused();
        }
        capturing = false;
    }

    public void resume() {
        if (capture != null) {
            paused = true;
            capture.resume();
        }
    }

    public void pause() {
        if (capture != null && paused) {
            paused = false;
            capture.pause();
        }
    }

    /**
     * Returns the paused field, which is true initially and after resume(), and false after
     * pause().
     */
    public boolean isResumed() {
        return this.paused;
    }

    public void stopCapture() {
        if (capture != null) capture.stopCapture();
    }

    public void flush() {
        if (capture != null && paused) capture.flush();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // The buffer is queued back to the camera at once for reuse, and a render is requested to
        // consume it.
        previewData = bytes;
        camera.addCallbackBuffer(bytes);
        glView.requestRender();
    }

    public void attachSurface() {
        // Does nothing unless recordingEnabled; it starts the engine preview into cameraTextureId
        // with this object as callback.
        if (recordingEnabled) recorder.startPreview(cameraTextureId, this);
    }

    public void onReady() {
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // GL programs and the OES texture must be created here, on the GL thread with a live
        // context; glReady is set before attachSurface so a pending enableRecording can start the
        // preview now.
        cameraProgram = new TextureProgram();
        oesProgram = new OesTextureProgram();

        // Create the external texture that receives the camera frames.
        cameraTextureId = GlHelper.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        glReady = true;
        if (recordingEnabled) attachSurface();

        renderer.onSurfaceCreated(gl10, eglConfig);
        // Camera info here may still carry the default 1280x720; onPreviewStarted sends it again
        // with the real preview size.
        if (listener != null) {
            listener.setCameraInfo(recorder.getCameraId(), recorder.getDisplayOrientation(), videoWidth,
                    videoHeight);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        glWidth = width;
        glHeight = height;

        // The viewport and mvpMatrix are reset for the new size, and the filter and effect
        // processor are told the same size.
        GLES20.glViewport(0, 0, width, height);
        Matrix.setIdentityM(mvpMatrix, 0);
        renderer.onSurfaceChanged(gl10, width, height);
        if (listener != null) listener.onSurfaceChanged(gl10, width, height);
        frameCounter.reset();

        // setup frame buffer
        if (needsSetup) {
            // delete old frame buffer
            deleteFramebuffer();
            //create new frame buffer
            createFramebuffer();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {

        // Pending work is handled first because decoders and programs own GL objects that may only
        // be created or released on this thread.
        if (restartEncoder) {
            restartEncoder = false;
            setupEncoder();
        }

        // handle pending overlay modifications
        if ((pendingActions & 0x01) == 0x01) {
            if (mediaEncoder != null) mediaEncoder.release();
            mediaEncoder = null;
            synchronized (this) {
                pendingActions &= ~0x01;
            }
        }

        // The program is created before bit 2 is checked; setPaused(false) clears overlayPending
        // and sets bit 2, so a queued release wins within the same frame.
        if (overlayPending) {
            setupOverlay();
            overlayPending = false;
        }

        if ((pendingActions & 0x02) == 0x02) {
            if (overlayProgram != null) overlayProgram.release();
            overlayProgram = null;
            synchronized (this) {
                pendingActions &= ~0x02;
            }
        }

        // draw original tex
        if (cameraSurface != null) {
            // If the surface has been abandoned these calls throw, and the whole frame is skipped.
            try {
                cameraSurface.updateTexImage();
                cameraSurface.getTransformMatrix(cameraTransform);
            } catch (Exception ignored) {
                return;
            }

            // draw original camera frame.
            int flip = 0;
            int frameTextureId = cameraTextureId;
            float[] transformM = cameraMatrix;
            // drawFrame returns a positive 2D texture id when the filter produced output.
            // Otherwise the raw OES camera texture is used with flip = 1, which selects the OES
            // program below. Both paths use the SurfaceTexture transform.
            frameTextureId = renderer.drawFrame(previewData, frameTextureId, videoWidth, videoHeight, transformM, cameraSurface.getTimestamp());
            if (frameTextureId > 0) {
                transformM = cameraTransform;
                flip = 0;
            } else {
                frameTextureId = cameraTextureId;
                transformM = cameraTransform;
                flip = 1;
            }

            // draw after modify effect
            if (listener != null) listener.setInputType(flip == 0 ? 0 : 1);
            int status = listener != null ? listener.process(frameTextureId, videoWidth, videoHeight) : -1;
            if (status >= 0) {
                frameTextureId = status;
                flip = 0;
            }

            synchronized (frameLock) {
                // render camera frame into frame buffer object.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                if (flip == 1) {
                    oesProgram.draw(frameTextureId, transformM, mvpMatrix);
                } else {
                    cameraProgram.draw(frameTextureId, transformM, mvpMatrix);
                }

                if (mediaEncoder != null) {
                    long time = (System.nanoTime() - startTimeNanos);
                    mediaEncoder.updateFrame();
                    // Time is passed in microseconds: 2.5 s after setupEncoder the difference is
                    // 2,500,000,000 ns, which gives 2,500,000.
                    mediaEncoder.draw(frameTextureId, texCoordBuffer, transformM, time / 1000);
                }

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // glFinish completes the FBO rendering before frameLock is released, so the
                // encoder and the screen draw sample a finished texture.
                GLES20.glFinish();
            }

            // paint shared framebuffer to view.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            if (overlayProgram != null) {
                overlayProgram.draw(textureId, cameraMatrix, mvpMatrix);
            } else {
                cameraProgram.draw(textureId, cameraMatrix, mvpMatrix);
            }

            int secondaryTextureId = textureId;
            float[] secondaryTextureMatrix = cameraMatrix;
            if (capture != null && capturing) {
                // The encoder receives the framebuffer texture with the identity transform and the
                // camera frame's timestamp.
                capture.encodeFrame(secondaryTextureId, secondaryTextureMatrix, cameraSurface.getTimestamp(), 0);
            }
        }

    }

    /**
     * Runs the GL cleanup on the render thread and blocks the caller for at most one second.
     * glView.onPause() is called even if the wait times out or is interrupted.
     */
    public void stopRendering() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseResources();
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ErrorLogger.log(e);
        }
        glView.onPause();
    }

    /**
     * Runs on the GL thread. If an overlay decoder existed and a source path is set,
     * restartEncoder is set again so the next onDrawFrame rebuilds the decoder after the surface
     * returns.
     */
    private void releaseResources() {
        deleteFramebuffer();

        if (cameraSurface != null) {
            cameraSurface.release();
            cameraSurface = null;
        }

        if (cameraTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
            cameraTextureId = 0;
        }

        if (cameraProgram != null) {
            cameraProgram.release();
            cameraProgram = null;
        }

        if (oesProgram != null) {
            oesProgram.release();
            oesProgram = null;
        }

        if (overlayProgram != null) {
            overlayProgram.release();
            overlayProgram = null;
        }

        renderer.release();
        if (listener != null) {
        }

        if (mediaEncoder != null) {
            mediaEncoder.release();
            mediaEncoder = null;
            if (!TextUtils.isEmpty(sourcePath)) restartEncoder = true;
        }
    }

    /**
     * set Listener for camera capture
     */
    public void attachListener() {
        recorder.setListener(this);
    }

    public int getState() {
        // Returns the engine's camera id, or 0 when there is no engine.
        return recorder == null ? 0 : recorder.getCameraId();
    }

    public void finish() {
        recorder.release();
        glReady = false;
    }

    public void applyConfig(MediaRecorderConfig config) {
        // Copies the preview size, frame rate, bit rate and output format into an engine config;
        // the output format is also kept in outputFormat.
        CameraEngine.Config engineConfig = new CameraEngine.Config();
        engineConfig.previewWidth = config.getPreviewWidth();
        engineConfig.previewHeight = config.getPreviewHeight();
        engineConfig.frameRate = config.getFrameRate();
        engineConfig.bitRate = config.getBitRate();
        engineConfig.outputFormat = config.getOutputFormat();
        outputFormat = engineConfig.outputFormat;
        recorder.setConfig(engineConfig);
    }

    public void setRecordCallback(RecordCallback listener) {
        this.recordCallback = listener;
    }

    public void setFrameSink(CameraEngineImpl.Callback frameSink) {
        this.frameSink = frameSink;
        recorder.setCallback(this);
    }

    public void pauseRecording() {
        recordingEnabled = false;
    }

    public void enableRecording() {
        recordingEnabled = true;
        // The preview is attached once both glReady and recordingEnabled are true, whichever of
        // this method or onSurfaceCreated runs second.
        if (glReady) attachSurface();
    }

    @Override
    public void onPreviewStarted(int width, int height) {
        // The SurfaceTexture comes from the engine once its preview runs, and the preview size
        // replaces the defaults. The filter is given a fixed orientation of 90, while the effect
        // processor gets the engine's display orientation.
        cameraSurface = recorder.getSurfaceTexture();

        if (!useExternalSurface) cameraSurface.setOnFrameAvailableListener(this);
        videoWidth = recorder.getPreviewWidth();
        videoHeight = recorder.getPreviewHeight();
        renderer.setCameraInfo(recorder.getCameraId(), 90, videoWidth, videoHeight);

        frameSink.onPreviewStarted(width, height);
        if (listener != null) {
            listener.setCameraInfo(recorder.getCameraId(), recorder.getDisplayOrientation(), videoWidth,
                    videoHeight);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        frameSink.onOrientationChanged(orientation);
    }

    @Override
    public void onPreviewStopped() {
    }

    /**
     * Current recording duration in seconds.
     */
    public int getDurationSeconds() {
        // Integer division truncates: 12,900 ms gives 12.
        return capture != null ? (int) (capture.getDurationMillis() / 1000) : 0;
    }

    /**
     * Adds an overlay media source to the recorded video.
     */
    public void setSource(String dir, String sourceFile, Rect sourceCrop, float videoScale, float alpha, float[] transform) {
        sourcePath = dir;
        sourceName = sourceFile;
        sourceRect = sourceCrop;
        sourceScale = videoScale;
        overlayTransform = transform;
        overlayAlpha = alpha;
        restartEncoder = true;
        setPaused(false);
    }

    public void requestReconfigure() {
        // Sets bit 1, so the next frame releases the overlay decoder; the lock pairs with the
        // clearing in onDrawFrame.
        synchronized (this) {
            pendingActions |= 1;
        }
    }

    private void setupEncoder() {
        // Does nothing without a source path. Any existing decoder is released before a new
        // looping play-mode decoder is configured and started, and the start time is reset.
        if (sourcePath == null) return;
        if (mediaEncoder != null) mediaEncoder.release();
        if (TextUtils.isEmpty(sourceName)) {
            mediaEncoder = new ImageDecoder(null, AppGlobals.getContext());
        } else mediaEncoder = new VideoDecoder(null, AppGlobals.getContext());
        startTimeNanos = System.nanoTime();
        mediaEncoder.setLoop(true);
        mediaEncoder.setMode(SyncDecoder.Mode.mode_play);
        mediaEncoder.setVertexCoords(ShapeCoords.FULL_RECTANGLE_COORDS);
        mediaEncoder.setTransform(sourceScale, overlayAlpha, overlayTransform);

        mediaEncoder.setSource(sourcePath, sourceName, SettingsStore.getInstance(AppGlobals.getContext()).getOverlayOption());
        mediaEncoder.start();
    }

    void createFramebuffer() {
        // Create Frame Buffer
        textureId = GlUtil.createTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Allocates an RGBA texture of glWidth x glHeight with no initial data, which the FBO
        // renders into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, glWidth, glHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);

        // Completeness is only logged; the ids are kept either way.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("MediaRecorderNative", "GL framebuffer is  complete");
        } else {
            Log.e("MediaRecorderNative", "GL framebuffer is not complete");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void deleteFramebuffer() {
        if (textureId >= 0) {
            int[] ids = new int[1];
            ids[0] = textureId;
            GLES20.glDeleteTextures(1, ids, 0);
            // Each id is reset to 0 after deletion.
            textureId = 0;
        }

        if (this.framebufferId >= 0) {
            int[] ids = new int[1];
            ids[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            framebufferId = 0;
        }
    }

    public void setPaused(final boolean flag) {
        // The flag sets overlayEnabled. true queues creation of the overlay program on the next
        // frame; false sets pending bit 2 to release it and cancels any queued creation.
        overlayEnabled = flag;
        if (flag) {
            overlayPending = true;
        } else {
            synchronized (this) {
                pendingActions |= 2;
            }
            overlayPending = false;
        }
    }

    private void setupOverlay() {
        if (overlayProgram != null) {
            overlayProgram.release();
        }
        // Any previous program is released before being replaced; this runs only from onDrawFrame
        // on the GL thread.
        overlayProgram = new OverlayProgram();
        overlayProgram.setup(3, 1);
    }

    public void setRecordListener(VideoCapture.RecordOptions listener) {
        recordListener = listener;
    }

    /**
     * onProgress receives e_video_short for capture code 1 and e_encode_timeout for any code other
     * than 0 or 1.
     */
    public interface RecordCallback {
        public static final int e_video_short = 0;
        public static final int e_encode_timeout = 1;

        public void onPaused();

        public void onResumed();

        public void onProgress(int flags);
    }

    public List<MuxerData.Frame> getEncodedFrames() {
        // This getter and those below return null or 0 when no capture exists.
        return capture == null ? null : capture.getEncodedFrames();
    }

    public MediaFormat getVideoFormat() {
        return capture == null ? null : capture.getVideoFormat();
    }

    public MediaFormat getAudioFormat() {
        return capture == null ? null : capture.getAudioFormat();
    }

    public void releaseManager() {
        // Drops the capture reference without stopping it; the getters then return null or 0 and
        // onDrawFrame stops encoding.
        capture = null;
    }


    public int getFrameCount() {
        return capture == null ? 0 : capture.getFrameCount();
    }

    /**
     * Set by applyConfig from the config's output format.
     */
    int outputFormat;
}
