/*
 * Decodes a colour video and a mask video in step on its own maximum-priority thread. Each video
 * is decoded into an OES texture through a SurfaceTexture, and every frame pair is drawn through
 * an ExternalTextureRenderer whose texture ids other code reads. The constructor starts the thread
 * and blocks until initGl has run. Each loop pass checks stop and pause, then throttle feeds and
 * drains the decoders, paced against the wall clock. processFrame latches a pair only after both
 * onFrameAvailable callbacks have come in. Consumers call awaitFrame and the getters and may
 * synchronize on getLock; stop blocks until release has run on the worker thread.
 */
package com.ellevan.convert;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import nordaria.egl.EglCore;
import nordaria.egl.EglOffscreenSurface;
import nordaria.log.ErrorLogger;
import nordaria.media5.FpsCounter;

public class SyncDecoder implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    /**
     * mode_converter changes pacing: processFrame holds frames back against the consumer's
     * drawTimeNanos, renders end with glFinish, and awaitFrame sleeps when the caller is ahead.
     */
    public enum Mode {
        // 预览模式
        mode_play,
        // 视频合成模式
        mode_converter
    }

    protected String colorPath;

    String maskPath;

    EGLContext eglContext;
    EglCore eglCore;
    EglOffscreenSurface eglWindow;

    VideoDecoder colorDecoder;

    Surface colorSurface;

    VideoDecoder maskDecoder;

    Surface maskSurface;

    private int maskTextureId = -1;

    // 同步
    Object lock = new Object();

    SurfaceTexture colorTexture;

    SurfaceTexture maskTexture;
    /**
     * Set once a colour/mask pair has been latched; awaitFrame reads it to tell whether a frame
     * exists.
     */
    boolean frameReady = false;
    protected int colorTextureId = -1;
    /**
     * Set by onFrameAvailable and cleared after the pair is latched; both must be true before
     * processFrame updates the textures.
     */
    boolean colorFrameArrived = false;
    boolean maskFrameArrived = false;
    /**
     * True while a decoder still owes its next output frame; drainOutput clears it, and
     * processFrame sets it again after latching, so each decoder releases at most one frame per
     * latched pair.
     */
    boolean colorPending = true;
    boolean maskPending = true;
    boolean ready = false;
    boolean stopRequested = false;
    protected boolean waitingForFrame = false;
    boolean fpsLogging = false;
    /**
     * Presentation time in µs of the last latched colour frame; throttle paces decoding against
     * it.
     */
    long frameTimestampUs = 0;
    long startNanos = 0;
    Mode mode = Mode.mode_play;
    int frameCount = 0;
    int frameIntervalUs = 0;
    long drawTimeNanos = 0;
    boolean initialized = false;
    protected float[] colorTransform;
    protected float[] maskTransform;
    boolean texturesUpdated = false;
    private boolean paused = false;
    /**
     * Paused time is subtracted from elapsed wall time, so a pause does not make throttle treat
     * playback as behind.
     */
    private long totalPauseNanos = 0;
    private long pauseStartNanos;
    boolean waiting = false;
    boolean finishRequested = false;
    ExternalTextureRenderer colorRenderer;
    ExternalTextureRenderer maskRenderer;
    int frameCounter = 0;
    boolean useDecoderTimestamp = false;
    boolean firstFrame = true;
    FpsCounter previewFps = new FpsCounter(41666.0F);
    FpsCounter templateFps;

    public SyncDecoder(String colorPath, String maskPath, EGLContext eglContext) {
        this.colorPath = colorPath;
        this.maskPath = maskPath;
        this.eglContext = eglContext;
        startThread();
        Log.d("zhouhq", "SyncDecoder init");
    }

    /**
     * The lock is taken before the thread starts, and run takes the same lock before initGl, so
     * its notifyAll cannot come before this wait; run notifies in a finally block, so the caller
     * also wakes if initGl throws.
     */
    public void startThread() {
        synchronized (lock) {
            Thread thread = new Thread(this);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            try {
                lock.wait();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void stop() {
        // The worker sees the flag at the top of its loop, runs release, and notifies; this call
        // blocks until then.
        synchronized (lock) {
            stopRequested = true;
            lock.notifyAll();
            try {
                lock.wait();
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Runs on the worker thread after the loop, with its EGL context still current for the texture
     * deletes, and only then wakes a caller blocked in stop.
     */
    private void release() {
        if (colorTextureId >= 0) {
            int[] textures = new int[]{colorTextureId};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        if (colorDecoder != null) {
            colorDecoder.release();
        }
        colorSurface.release();
        colorTexture.release();


        if (maskTextureId >= 0) {
            int[] textures = new int[]{maskTextureId};
            GLES20.glDeleteTextures(1, textures, 0);
        }
        if (maskDecoder != null) {
            maskDecoder.release();
        }
        maskSurface.release();
        maskTexture.release();

        if (eglWindow != null)
            eglWindow.release();


        if (eglCore != null) {
            eglCore.release();
        }

        synchronized (lock) {
            if (stopRequested) {
                lock.notifyAll();
            }
        }
    }

    public void initGl() {
        // The new EGL context shares eglContext and draws to a 720×1280 offscreen surface, so its
        // textures can be used from the sharing context.
        eglCore = new EglCore(eglContext, 0);
        eglWindow = new EglOffscreenSurface(eglCore, 720, 1280);
        eglWindow.makeCurrent();

        maskDecoder = new VideoDecoder();
        colorDecoder = new VideoDecoder();
        colorDecoder.setTag("color: ");
        maskDecoder.setTag("mask: ");

        colorTextureId = GlUtil.createOesTexture();
        maskTextureId = GlUtil.createOesTexture();

        colorTexture = new SurfaceTexture(colorTextureId);
        colorTexture.setOnFrameAvailableListener(this);
        colorSurface = new Surface(colorTexture);
        colorDecoder.prepare(colorSurface, colorPath);
        colorDecoder.setLooping(true);


        maskTexture = new SurfaceTexture(maskTextureId);
        maskTexture.setOnFrameAvailableListener(this);
        maskSurface = new Surface(maskTexture);

        maskDecoder.prepare(maskSurface, maskPath);
        maskDecoder.setLooping(true);

        // Integer frame interval in µs; for example 30 fps gives 33,333.
        frameIntervalUs = 1000000 / colorDecoder.getFrameRate();
        colorRenderer = new ExternalTextureRenderer(null, 720, 1280);
        colorRenderer.addVertexBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
        colorRenderer.setTexCoords(GlUtil.FULL_RECTANGLE_TEX_COORDINATE);
        colorRenderer.init();
        maskRenderer = new ExternalTextureRenderer(null, 720, 1280);
        maskRenderer.addVertexBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
        maskRenderer.setTexCoords(GlUtil.FULL_RECTANGLE_TEX_COORDINATE);
        maskRenderer.init();
    }

    private void throttle() {
        frameCounter++;
        // Input is fed on every second pass only, and the mask decoder is fed only when the colour
        // decoder accepted input.
        if (frameCounter % 2 == 0) {
            if (colorDecoder.feedInput()) {
                maskDecoder.feedInput();
            }
        }

        if (startNanos == 0) {
            startNanos = System.nanoTime();
        }

        // Wall time since the first call in µs, minus paused time, is compared with the last
        // frame's timestamp: for example a frame at 1,100,000 and elapsed 1,050,000 are 50,000
        // apart, more than 31,000, so the pass sleeps 10 ms instead of draining output.
        long elapsedEncoderTime = (System.nanoTime() - startNanos - totalPauseNanos) / 1000;

        if (frameTimestampUs - elapsedEncoderTime > 31 * 1000) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                ErrorLogger.log(e);
                Log.e("zhouhq", "出现异常");
            }
        } else {
            if (colorPending) {
                if (colorDecoder.drainOutput()) {
                    colorPending = false;
                }
                if (fpsLogging && !colorPending) {
                    if (templateFps == null) {
                        templateFps = new FpsCounter();
                    }
                    templateFps.onFrame();
                    templateFps.logFps("zhouhq", "template update fps", 1000 * 1);
                }
            }

            if (maskPending) {
                if (maskDecoder.drainOutput()) {
                    maskPending = false;
                }
            }

            if (mode != Mode.mode_converter) {
                if (startNanos <= 0) {
                }
            }
        }
    }

    public void processFrame() {
        long currentDrawTimeNanos;
        boolean ready;

        synchronized (lock) {
            // Both callbacks must have arrived; the flags are read under the lock because
            // onFrameAvailable writes them from another thread.
            ready = colorFrameArrived && maskFrameArrived;
            if (ready) {
                frameReady = ready;
            }
            currentDrawTimeNanos = drawTimeNanos;
        }
        if (ready) {
            if (mode == Mode.mode_converter) {
                long nextFrameTimeUs = frameTimestampUs + frameIntervalUs;
                // In converter mode a pair waits until the consumer has caught up: with an
                // interval of 33,333, a frame at 1,000,000 and drawTimeNanos 1,000,000, the gap is
                // 33,333, at least half the interval, so it returns; with drawTimeNanos 1,020,000
                // the gap is 13,333 and the pair is latched.
                long elapsedSinceManualDecode = nextFrameTimeUs - currentDrawTimeNanos;
                if (frameTimestampUs > 0) {
                    if (elapsedSinceManualDecode >= frameIntervalUs / 2) {
                        return;
                    }
                }
            }

            synchronized (lock) {
                // Both textures are updated and rendered in one critical section, so a consumer
                // holding the lock sees a matching colour/mask pair.
                colorTexture.updateTexImage();
                maskTexture.updateTexImage();
                texturesUpdated = true;
                renderTo(colorTextureId, colorRenderer);
                renderTo(maskTextureId, maskRenderer);
                if (mode == Mode.mode_converter) {
                    // glFinish completes the renders before another context reads the textures.
                    GLES20.glFinish();
                }
                // 低于 Android 5.0 时若帧时间戳异常, 改用解码器的时间戳
                if (!useDecoderTimestamp) {
                    // SurfaceTexture timestamps are in ns; dividing by 1000 gives µs.
                    frameTimestampUs = (long) (colorTexture.getTimestamp() / 1000f);
                }

                if (Build.VERSION.SDK_INT < 21 && firstFrame && frameTimestampUs > 0) {
                    // Only the first positive timestamp is checked; a value above 600,000,000 µs
                    // switches to the decoder's sample time for the rest of the run.
                    if (frameTimestampUs > 600000000) {
                        useDecoderTimestamp = true;
                    }
                    firstFrame = false;
                }

                if (Build.VERSION.SDK_INT < 21 && useDecoderTimestamp) {
                    frameTimestampUs = colorDecoder.getSampleTimeNanos() / 1000;
                }
            }

            if (!useDecoderTimestamp) {
                long mTimestampUs = (long) (maskTexture.getTimestamp() / 1000f);
                // A colour/mask timestamp mismatch is only logged and not corrected.
                if (frameTimestampUs != mTimestampUs) {
                    Log.w("zhouhq", "color 1timestampUs != mask 1timestampUs");
                }
            }
            frameReady = true;

            synchronized (lock) {
                // Clearing the flags means a fresh pair of callbacks is needed, and resetting the
                // pending flags lets throttle drain the next frame from each decoder.
                colorFrameArrived = false;
                maskFrameArrived = false;
            }
            colorPending = true;
            maskPending = true;
        }
    }

    public int renderTo(int id, ExternalTextureRenderer renderer) {
        renderer.drawTexture(id);
        return renderer.getTextureId();
    }

    // OnFrameAvailableListener
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            // Any SurfaceTexture other than the colour one counts as the mask.
            if (colorTexture == surfaceTexture) {
                colorFrameArrived = true;
            } else {
                maskFrameArrived = true;
            }
        }
    }

    public boolean awaitFrame(long timeNanos) {
        // When waitingForFrame is set, this busy-polls until the first pair is latched; it returns
        // false on stop or finish, throws after 10 s, and then clears the flag so later calls skip
        // the wait.
        if (waitingForFrame) {
            long startTime = System.currentTimeMillis();
            while (true) {
                if (stopRequested || finishRequested) {
                    return false;
                }
                long elapsedTime = System.currentTimeMillis() - startTime;
                if (elapsedTime > 10000) {
                    throw new RuntimeException("frame wait timed out");
                }
                synchronized (lock) {
                    if (frameReady) {
                        break;
                    }
                }
            }
            waitingForFrame = false;
        }

        if (frameReady) {
            long currentFrameTime;
            synchronized (lock) {
                // The caller's time becomes drawTimeNanos, which processFrame compares with the
                // next frame time in converter mode.
                drawTimeNanos = timeNanos;
                frameCount++;
                currentFrameTime = frameTimestampUs;
            }
            if (mode == Mode.mode_converter) {
                // Negative when the caller is past the next frame; for example an interval of
                // 33,333, a frame at 1,000,000 and a time of 1,040,000 give -6,667, so the call
                // sleeps 33 ms.
                long elapsedSinceManualDecode = frameIntervalUs + currentFrameTime - timeNanos;

                if (elapsedSinceManualDecode < 0) {
                    try {
                        Thread.sleep(33);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            if (fpsLogging) {
                long timestamp = colorTexture.getTimestamp() / 1000;
                previewFps.setMediaTime(timestamp);
                previewFps.logFps("zhouhq", "real template preview fps:", 1000 * 1);
                if (frameCount > 0 && timestamp > 0 && timestamp >= frameIntervalUs) {
                    if (mode == Mode.mode_converter) {
                        Log.e("zhouhq", "real template converter fps: =" + 1000000.0f / (timeNanos / (timestamp / frameIntervalUs))
                                + " frameCount:" + frameCount + " timeStamp:" + timestamp + "drawTime:" + timeNanos);
                    }
                }
            }
            return frameReady;
        }

        return false;
    }

    public void setWaitingForFrame(boolean waitingForFrame) {
        this.waitingForFrame = waitingForFrame;
    }

    public void setFpsLogging(boolean fpsLogging) {
        this.fpsLogging = fpsLogging;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public long getFrameTimestampUs() {
        return frameTimestampUs;
    }

    public void pause() {
        // The worker notices the flag at the top of its next pass and waits on the lock.
        synchronized (lock) {
            pauseStartNanos = System.nanoTime();
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            // Only while the worker is parked in wait does resume clear the pause, add the paused
            // time and wake it.
            if (waiting) {
                paused = false;
                totalPauseNanos += System.nanoTime() - pauseStartNanos;
                lock.notifyAll();
            }
        }
    }

    public void requestFinish() {
        finishRequested = true;
    }

    public Object getLock() {
        return lock;
    }

    public int getColorTextureId() {
        // Returns 0 until initGl has created the renderers.
        return (colorRenderer == null) ? 0 : colorRenderer.getTextureId();
    }

    public int getMaskTextureId() {
        return (maskRenderer == null) ? 0 : maskRenderer.getTextureId();
    }

    public float[] getColorTransform() {
        // The matrix is read once, after the first latch, then cached; until then the identity
        // matrix is returned.
        if (colorTransform == null && texturesUpdated) {
            colorTransform = new float[16];
            Matrix.setIdentityM(colorTransform, 0);
            colorTexture.getTransformMatrix(colorTransform);
        }
        return (colorTransform == null) ? GlUtil.IDENTITY_MATRIX : colorTransform;
    }

    public float[] getMaskTransform() {
        if (maskTransform == null && texturesUpdated) {
            maskTransform = new float[16];
            Matrix.setIdentityM(maskTransform, 0);
            maskTexture.getTransformMatrix(maskTransform);
        }
        return (maskTransform == null) ? GlUtil.IDENTITY_MATRIX : maskTransform;
    }

    public long getColorDecoderTimestamp() {
        return (colorDecoder != null) ? colorDecoder.getCurrentTimestamp() : 0;
    }

    @Override
    public void run() {
        // The first critical section runs initGl and then wakes startThread.
        synchronized (lock) {
            waiting = false;
            try {
                initGl();
            } finally {
                lock.notifyAll();
            }
        }

        while (true) {
            boolean stopRequested = false;
            // The stop flag is copied under the lock, so the break decision uses a consistent
            // value.
            synchronized (lock) {
                stopRequested = this.stopRequested;
            }

            if (stopRequested) {
                break;
            }

            waiting = false;
            synchronized (lock) {
                if (paused) {
                    try {
                        waiting = true;
                        lock.wait();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Each pass feeds and paces the decoders and then tries to latch a frame pair; apart
            // from throttle's short sleeps and a pause, the loop does not block.
            throttle();
            processFrame();
        }
        release();
        Log.d("zhouhq", "SyncDecoder stop");
    }
}
