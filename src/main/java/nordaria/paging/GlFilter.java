/*
 * init runs onInit, which compiles and links the shaders given to setShaders and looks up four
 * locations, and then sets initialized. draw binds the program, drains the runOnDraw queue and
 * feeds the cube and texture buffers to a four-vertex triangle strip. It adds the optional texture
 * matrix and samples the texture from unit 0. setShaders must come before init, and every GL call,
 * destroy included, must run on the thread that owns the context. After destroy, draw only binds
 * program 0 and runs queued work.
 */
package nordaria.paging;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of the OpenGL ES 2 image filters: compiles the filter's shaders into a program and draws
 * one texture through it onto a full-screen quad. Subclasses look up their own uniforms in onInit
 * and set them in onDrawArraysBegin; work queued with runOnDraw runs on the GL thread before the
 * next draw.
 */
public class GlFilter {

    private static final String TAG = "GlFilter";

    private String vertexShader;
    private String fragmentShader;
    /**
     * Filled from any thread through runOnDraw and drained on the GL thread, guarded by its own
     * monitor.
     */
    private final LinkedList<Runnable> pendingOnDraw = new LinkedList<Runnable>();

    private int program;
    private int positionLocation;
    private int textureCoordinateLocation;
    private int inputTextureLocation;
    /**
     * Protected so subclasses can test it; it stays -1 when the shaders declare no uTexMatrix
     * uniform.
     */
    protected int texMatrixLocation;
    /**
     * Set only after onInit has returned; draw skips all drawing while it is false.
     */
    private boolean initialized;

    public GlFilter() {
    }

    protected void setShaders(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Builds the program; call on the GL thread with a current context. */
    public final void init() {
        // An onInit override that skips super leaves program and the locations at 0.
        onInit();
        initialized = true;
        onInitialized();
    }

    protected void onInit() {
        program = linkProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    protected void onInitialized() {
        Log.d(TAG, "filter program " + program + " ready");
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    /** Draws the texture through the filter; cube holds x,y pairs, texture the s,t pairs. */
    public void draw(int textureId, FloatBuffer cube, FloatBuffer texture, float[] texMatrix) {
        GLES20.glUseProgram(program);
        // Queued work runs after glUseProgram, so glUniform calls inside it reach this program,
        // and it runs even before init.
        runPendingOnDraw();
        if (!initialized) {
            return;
        }
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first.
        cube.position(0);
        // Two floats per vertex, tightly packed (stride 0), for both attributes.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texture.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        // A matrix is uploaded only when the shader declares uTexMatrix and one is passed;
        // otherwise the uniform keeps its last value.
        if (texMatrixLocation >= 0 && texMatrix != null) {
            GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler uniform is pointed at unit 0 to match glActiveTexture above.
        GLES20.glUniform1i(inputTextureLocation, 0);
        onDrawArraysBegin();
        // Four vertices in strip order make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onDrawArraysAfter();
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        // Unbinding leaves no texture bound for whatever draws next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysBegin() {
        Log.v(TAG, "draw");
    }

    protected void onDrawArraysAfter() {
        Log.v(TAG, "drawn");
    }

    /** Queues work for the GL thread; it runs before the next draw. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingOnDraw) {
            pendingOnDraw.addLast(runnable);
        }
    }

    private void runPendingOnDraw() {
        synchronized (pendingOnDraw) {
            while (!pendingOnDraw.isEmpty()) {
                pendingOnDraw.removeFirst().run();
            }
        }
    }

    public void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(program);
        program = 0;
    }

    private static int linkProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the program id is still returned.
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        // Deleting the shaders after linking only flags them; GL frees them when the program is
        // deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        // Returned even when compilation failed, which then also shows up as a link failure.
        return shader;
    }
}
