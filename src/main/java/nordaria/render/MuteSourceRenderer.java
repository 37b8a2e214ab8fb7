/*
 * Plays the source clip through a looping VideoDecoder into a SurfaceTexture, whose external
 * texture the inherited draw shows opaque. The frame-available callback sets a flag under
 * frameLock; update, on the GL thread, advances the decoder, waits for that flag, latches the
 * frame with updateTexImage and copies its texture transform into texMatrix. In play mode update
 * holds back frames that are ahead of the wall clock; otherwise each call tries the next frame.
 * Once a first frame is latched, prepareFrame lets draw show the latest one at any time.
 */
package nordaria.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.SyncDecoder;
import com.ellevan.convert.VideoDecoder;

import nordaria.egl.EglWindowSurface;

/**
 * The source clip without a mask: decoded on the GL thread onto an external texture and drawn
 * opaque. In converter mode each update shows the next frame; in play mode frames follow the
 * wall clock from the first update.
 */
public class MuteSourceRenderer extends OutputRenderer implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Shared by the frame callback, which may run on another thread, and update on the GL thread;
     * guards frameAvailable.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    private VideoDecoder decoder;
    /**
     * -1 until the first timed update, then the wall-clock origin for play mode.
     */
    private long startNanos = -1;
    private long lastFrameUs = -1;
    private boolean hasFrame;

    public MuteSourceRenderer(EglWindowSurface surface, Context context) {
        super(surface, context);
    }

    @Override
    protected String getFragmentShader() {
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n";
    }

    @Override
    protected void onInit() {
        textureId = GlUtil.createOesTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        decoderSurface = new Surface(surfaceTexture);
        decoder = new VideoDecoder();
        decoder.setTag("source: ");
        decoder.setLooping(true);
        decoder.prepare(decoderSurface, sourcePath);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    @Override
    public void update() {
        if (decoder == null || frameCount >= maxFrameCount) {
            return;
        }
        if (mode == SyncDecoder.Mode.mode_play && hasFrame) {
            // The clock starts only after a first frame is latched, so that frame is shown without
            // timing.
            if (startNanos < 0) {
                startNanos = System.nanoTime();
            }
            long elapsedUs = (System.nanoTime() - startNanos) / 1000;
            // Example: 40 ms after the start elapsedUs is 40,000, so a decoder already at 80,000
            // µs keeps the current frame.
            if (decoder.getCurrentTime() > elapsedUs) {
                return;
            }
        }
        if (!decoder.advance()) {
            return;
        }
        long frameUs = decoder.getCurrentTime();
        if (startNanos >= 0 && frameUs < lastFrameUs) {
            // The clip looped: restart the wall clock from the new decoder position.
            startNanos = System.nanoTime() - frameUs * 1000;
        }
        lastFrameUs = frameUs;
        synchronized (frameLock) {
            // Synchronous renderers wait for the frame just decoded; others take it if it is there.
            long waitMs = synchronous ? 500 : 20;
            long deadline = System.currentTimeMillis() + waitMs;
            while (!frameAvailable && System.currentTimeMillis() < deadline) {
                try {
                    // At least 1 ms, since wait(0) would wait with no timeout.
                    frameLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (!frameAvailable) {
                // No frame arrived in time, so nothing is latched or counted.
                return;
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // Only latched frames count towards maxFrameCount.
        frameCount++;
        hasFrame = true;
    }

    @Override
    protected boolean prepareFrame(long timeNanos) {
        return hasFrame;
    }

    @Override
    protected void bindTextures(int program) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
    }

    @Override
    protected void unbindTextures() {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    protected void onRelease() {
        // The decoder is released before the surface it writes into.
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (decoderSurface != null) {
            decoderSurface.release();
            decoderSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Zero after release, so a second release deletes nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
