package nordaria.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.SyncDecoder;

import java.nio.FloatBuffer;

import nordaria.egl.EglWindowSurface;

/**
 * Draws the source clip over the composed frame: its quad comes from setVertices, moved by
 * setOffset. Subclasses decode the clip and bind its textures; the mask variant takes alpha from
 * a second (mask) video, the mute variant draws the clip opaque.
 */
public abstract class OutputRenderer {

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /** Bottom-left, bottom-right, top-left, top-right, as computeVertices orders the quad. */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected final EglWindowSurface surface;
    protected final Context context;
    protected SyncDecoder.Mode mode = SyncDecoder.Mode.mode_play;
    protected boolean logging;
    protected boolean synchronous;
    protected String sourcePath;
    protected String maskPath;
    protected int maxFrameCount = Integer.MAX_VALUE;
    protected int frameCount;
    protected float[] texMatrix = new float[16];

    private FloatBuffer vertices = GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
    private final FloatBuffer texCoords = GlUtil.createFloatBuffer(TEX_COORDS);
    private final float[] mvpMatrix = new float[16];
    protected int program;
    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int texMatrixLocation;

    public OutputRenderer(EglWindowSurface surface, Context context) {
        this.surface = surface;
        this.context = context;
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    public void setMode(SyncDecoder.Mode mode) {
        this.mode = mode;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Synchronous renderers wait for each decoded frame instead of showing the last one. */
    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void setVertices(float[] quad) {
        vertices = GlUtil.createFloatBuffer(quad);
    }

    /** The matrix (identity when null) is applied first, then the quad moves by x, y. */
    public void setOffset(float x, float y, float[] matrix) {
        float[] translate = new float[16];
        Matrix.setIdentityM(translate, 0);
        Matrix.translateM(translate, 0, x, y, 0f);
        if (matrix != null) {
            Matrix.multiplyMM(mvpMatrix, 0, translate, 0, matrix, 0);
        } else {
            System.arraycopy(translate, 0, mvpMatrix, 0, 16);
        }
    }

    public void setSource(String sourcePath, String maskPath, int maxFrameCount) {
        this.sourcePath = sourcePath;
        this.maskPath = maskPath;
        this.maxFrameCount = maxFrameCount;
    }

    /** Needs the current GL context: builds the program, then the subclass opens its source. */
    public void init() {
        program = GlUtil.createProgram(VERTEX_SHADER, getFragmentShader());
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        onInit();
    }

    /**
     * Draws the clip's current frame blended over what is drawn already. The program passed in is
     * the one the frame was drawn with; it is made current again afterwards.
     */
    public void draw(int frameTexture, int frameProgram, float[] frameMatrix, long timeNanos) {
        if (program == 0 || !prepareFrame(timeNanos)) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        bindTextures(program);
        vertices.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("draw source clip");
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisable(GLES20.GL_BLEND);
        unbindTextures();
        GLES20.glUseProgram(frameProgram);
    }

    public void release() {
        onRelease();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    protected abstract String getFragmentShader();

    protected abstract void onInit();

    /** Pulls the next decoded frame when one is due (no time is known here). */
    public abstract void update();

    /** False when no frame of the clip can be shown for this time. */
    protected abstract boolean prepareFrame(long timeNanos);

    protected abstract void bindTextures(int program);

    protected abstract void unbindTextures();

    protected abstract void onRelease();
}
