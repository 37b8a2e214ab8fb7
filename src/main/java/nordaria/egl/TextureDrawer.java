/*
 * Draws one texture over a full-screen quad with a fixed shader pair: the vertex shader moves the
 * quad by the MVP matrix and the texture coordinates by the texture matrix, and the fragment
 * shader samples the texture there. The constructor compiles the program and looks up its
 * attribute and uniform locations. Each draw call binds, draws and unbinds, and release deletes
 * the program. A GL context must be current on the calling thread for the constructor, draw and
 * release.
 */
package nordaria.egl;

import android.opengl.GLES20;

import com.ellevan.convert.GlUtil;

import java.nio.FloatBuffer;

/** Draws a GL_TEXTURE_2D over the whole viewport with a texture and an MVP matrix. */
public class TextureDrawer {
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
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private int program;
    private final int mvpLocation;
    private final int texMatrixLocation;
    private final int positionLocation;
    private final int texCoordLocation;
    /**
     * Two floats per vertex, four vertices each, in the same triangle-strip order, so vertex i
     * gets texture coordinate i.
     */
    private final FloatBuffer vertices = GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_COORDINATE);
    private final FloatBuffer texCoords = GlUtil.createFloatBuffer(GlUtil.FULL_RECTANGLE_TEX_COORDINATE);

    public TextureDrawer() {
        program = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (program == 0) {
            throw new RuntimeException("unable to create program");
        }
        // A location is -1 when the linked program has no such name.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    public void draw(int textureId, float[] texMatrix, float[] mvpMatrix) {
        GlUtil.checkGlError("draw start");
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Transpose must be false in OpenGL ES 2.0, so both matrices are read as column-major
        // 16-float arrays.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 8 is two floats of 4 bytes each, so the pairs are packed back to back.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four vertices as a triangle strip give two triangles covering the rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Leaves no texture or program bound, so later GL code starts without this drawer's state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GlUtil.checkGlError("draw end");
    }

    /**
     * Same as draw, with the same arguments.
     */
    public void drawFrame(int textureId, float[] texMatrix, float[] mvpMatrix) {
        draw(textureId, texMatrix, mvpMatrix);
    }

    /**
     * Setting program to 0 makes a repeated call skip glDeleteProgram.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
