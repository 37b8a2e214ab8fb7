package nordaria.render;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.ellevan.convert.SyncDecoder;

import nordaria.egl.EglWindowSurface;

/**
 * The source clip with its mask video: a SyncDecoder decodes both on its own thread into
 * textures shared with this context; the colour clip is drawn with the mask's red channel as
 * alpha. Drawing stops once maxFrameCount frames have been shown.
 */
public class AudioSourceRenderer extends OutputRenderer {

    private SyncDecoder decoder;
    private boolean frameShown;

    public AudioSourceRenderer(EglWindowSurface surface, Context context) {
        super(surface, context);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform sampler2D sMask;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                "    gl_FragColor = vec4(color.rgb, texture2D(sMask, vTextureCoord).r);\n" +
                "}\n";
    }

    @Override
    protected void onInit() {
        decoder = new SyncDecoder(sourcePath, maskPath, EGL14.eglGetCurrentContext());
        decoder.setMode(mode);
        decoder.setFpsLogging(logging);
        decoder.setWaitingForFrame(synchronous);
    }

    @Override
    public void update() {
        if (decoder != null && frameShown) {
            frameShown = false;
            frameCount++;
            if (frameCount >= maxFrameCount) {
                decoder.pause();
            }
        }
    }

    @Override
    protected boolean prepareFrame(long timeNanos) {
        if (decoder == null || frameCount >= maxFrameCount) {
            return false;
        }
        // The converter's frame time is in µs, the unit of the decoder's frame times.
        frameShown = decoder.awaitFrame(timeNanos);
        return frameShown;
    }

    @Override
    protected void bindTextures(int program) {
        synchronized (decoder.getLock()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.getColorTextureId());
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.getMaskTextureId());
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sMask"), 1);
        }
    }

    @Override
    protected void unbindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void onRelease() {
        if (decoder != null) {
            // A decoder parked by pause() must run again to see the stop request.
            decoder.resume();
            decoder.stop();
            decoder = null;
        }
    }
}
