/*
 * Plays a video file through MediaPlayer into a SurfaceTexture that wraps an OES texture created
 * here, then draws the latched frame as a textured quad with its own shader pair. Calls must
 * follow this order: the setters, then start on the GL thread, then updateFrame followed by draw
 * for each frame, and finally release on that same GL thread. onFrameAvailable, which may arrive
 * on another thread, only raises a flag under frameLock. updateFrame consumes that flag and
 * latches the image into the texture.
 */
package nordaria.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.SyncDecoder;

import nordaria.log.ErrorLogger;

import java.nio.FloatBuffer;

/**
 * Decodes a video into an external (OES) texture of the current GL context and draws its latest
 * frame over the viewport. The platform MediaPlayer does the decoding.
 */
public class VideoDecoder implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Positions pass through unchanged. Texture coordinates are multiplied by uTexMatrix, which
     * holds the SurfaceTexture's transform unless draw is given another one.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The external-image extension and samplerExternalOES are required because the texture is a
     * GL_TEXTURE_EXTERNAL_OES fed by the SurfaceTexture; a plain sampler2D cannot read it.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    final SurfaceTexture.OnFrameAvailableListener frameListener;
    final Context context;
    SyncDecoder.Mode mode = SyncDecoder.Mode.mode_play;
    boolean audioEnabled = true;
    boolean looping = false;
    float[] vertexCoords = GlUtil.FULL_RECTANGLE_COORDINATE;
    String sourcePath;
    String outputPath;
    /**
     * Integer.MAX_VALUE means no cap on latched frames until setDataSource sets one.
     */
    int maxFrameCount = Integer.MAX_VALUE;

    MediaPlayer player;
    SurfaceTexture surfaceTexture;
    Surface surface;
    /**
     * -1 means no texture exists yet, so draw returns early and release skips the deletion.
     */
    int oesTexture = -1;
    /**
     * 0 means the program is not built; draw compiles it on first use, in the context that is
     * current while drawing.
     */
    int program = 0;
    /**
     * Stays the identity until the first latch, so a draw before any frame uses untransformed
     * coordinates.
     */
    final float[] texMatrix = new float[16];
    final Object frameLock = new Object();
    /**
     * Several frames arriving between two updateFrame calls collapse into a single latch of the
     * newest one.
     */
    boolean frameAvailable = false;
    int framesShown = 0;

    /**
     * @param listener told of each new frame as well, may be null
     */
    public VideoDecoder(SurfaceTexture.OnFrameAvailableListener listener, Context context) {
        this.frameListener = listener;
        this.context = context;
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    public void setMode(SyncDecoder.Mode mode) {
        this.mode = mode;
    }

    public void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // Before start there is no player yet; start applies the stored flag itself.
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * The vertex positions the frame is drawn on, e.g. GlUtil.FULL_RECTANGLE_COORDINATE.
     */
    public void setTextureCoordinates(float[] coords) {
        this.vertexCoords = coords;
    }

    /**
     * @param maxFrameCount frames after which updateFrame takes no new frame
     */
    public void setDataSource(String sourcePath, String outputPath, int maxFrameCount) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.maxFrameCount = maxFrameCount;
    }

    /**
     * Must run on the thread whose GL context will draw the frames.
     */
    public void start() {
        // The texture must exist before the SurfaceTexture that wraps it. The listener is set
        // before the player gets the surface, so the first frame's arrival is not lost.
        oesTexture = GlUtil.createOesTexture();
        surfaceTexture = new SurfaceTexture(oesTexture);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        player = new MediaPlayer();
        // A failure in any step below is only logged, and start returns normally, so callers
        // receive no error.
        try {
            player.setSurface(surface);
            player.setLooping(looping);
            // Muting sets both channel volumes to zero; the audio is still decoded.
            if (!audioEnabled) {
                player.setVolume(0f, 0f);
            }
            player.setDataSource(sourcePath);
            // prepare blocks the calling thread until the file is ready to play.
            player.prepare();
            player.start();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
        }
        // Forwarded outside the lock, so the listener's work never holds up updateFrame.
        if (frameListener != null) {
            frameListener.onFrameAvailable(st);
        }
    }

    /**
     * Latches the newest decoded frame into the texture, if one arrived since the last call.
     */
    public void updateFrame() {
        synchronized (frameLock) {
            // Returns without latching if no frame arrived, before start, after release, or after
            // maxFrameCount frames. For example, with a cap of 3 the fourth and later frames leave
            // the third one in the texture.
            if (!frameAvailable || surfaceTexture == null || framesShown >= maxFrameCount) {
                return;
            }
            // Cleared inside the lock before latching, so a frame that arrives during
            // updateTexImage sets the flag again and is taken on the next call.
            frameAvailable = false;
        }
        // Must run on the thread whose GL context owns the texture. The transform is read after
        // the latch because it belongs to the newly latched frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        framesShown++;
    }

    /**
     * Draws the latched frame into the current framebuffer.
     *
     * @param targetTexture not read: the frame goes to the bound framebuffer
     * @param texCoords     texture coordinates, or null for the full frame
     * @param transform     texture transform, or null for the decoder's own
     * @param timeUs        presentation time of the drawn frame
     */
    public void draw(int targetTexture, FloatBuffer texCoords, float[] transform, long timeUs) {
        if (oesTexture < 0) {
            return;
        }
        if (program == 0) {
            program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        // Rebuilt on every call from vertexCoords, so setTextureCoordinates takes effect on the
        // next draw.
        FloatBuffer vertices = GlUtil.createFloatBuffer(vertexCoords);
        FloatBuffer coords = texCoords != null ? texCoords
                : GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_TEX_COORDINATE);
        int positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        int texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, transform != null ? transform : texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Two floats per vertex with an 8-byte stride; the strip draws 4 vertices, so each array
        // needs at least eight floats.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, coords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Leaves no texture or program bound for the next drawer in the context.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    public long getCurrentTimeUs() {
        // MediaPlayer reports milliseconds, and the long multiply avoids int overflow: 90000 ms
        // becomes 90000000 µs.
        return player == null ? 0 : player.getCurrentPosition() * 1000L;
    }

    public long getDurationUs() {
        return player == null ? 0 : player.getDuration() * 1000L;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The player is released first so it stops feeding the surface before that surface goes. The
     * GL deletions need this thread's context to be current, and the nulled fields make a second
     * call do nothing.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (oesTexture >= 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            oesTexture = -1;
        }
    }
}
