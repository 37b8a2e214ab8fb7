/*
 * Draws a bitmap as a textured full-screen quad on the GL thread. onSurfaceCreated compiles the
 * shaders and uploads the bitmap, and onSurfaceChanged records the surface size. onDrawFrame then
 * uses that size and the offset to work out which part of the texture to show. setOffset may be
 * called from another thread; the offset is the only value it shares with drawing.
 */
package com.dalneno.videopaper.service;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one still picture over the whole surface with OpenGL ES 2. A picture wider than the
 * surface is panned with the launcher's page offset (0 = left edge, 1 = right edge).
 */
public class BitmapRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";
    /**
     * The four clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right) cover the whole viewport with two triangles.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private Bitmap bitmap;
    /**
     * Volatile because setOffset writes it outside the GL thread that reads it. The value 0.5
     * centres the picture until an offset arrives.
     */
    private volatile float offset = 0.5f;
    private int program;
    private int texture;
    private int surfaceWidth;
    private int surfaceHeight;
    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texBuffer = floatBuffer(new float[8]);

    public BitmapRenderer(Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("no bitmap");
        }
        this.bitmap = bitmap;
    }

    /**
     * Clamped so the texture coordinates stay inside the picture: 1.3 becomes 1 and -0.2 becomes
     * 0.
     */
    public void setOffset(float offset) {
        this.offset = Math.max(0f, Math.min(1f, offset));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the bitmap, so the bitmap must still be usable whenever the GL context is
        // created again.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The sizes stay 0 until onSurfaceChanged has run, so such a frame is only cleared to
        // black.
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        // Scale the picture to fill the surface height (or width), keep its aspect ratio, and show
        // the part the offset points at.
        float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float surfaceRatio = (float) surfaceWidth / surfaceHeight;
        float visibleW = 1f, visibleH = 1f;
        // A picture wider than the surface shows only part of its width. A 2160x1920 bitmap (ratio
        // 1.125) on a 1080x1920 surface (ratio 0.5625) gives visibleW 0.5, so offset 0 shows the
        // left half and offset 1 the right half. A taller picture keeps its full width and is
        // centred vertically.
        if (bitmapRatio > surfaceRatio) {
            visibleW = surfaceRatio / bitmapRatio;
        } else {
            visibleH = bitmapRatio / surfaceRatio;
        }
        float left = (1f - visibleW) * offset;
        float top = (1f - visibleH) / 2f;
        // The bottom corners get the larger t value because row 0 of the uploaded bitmap sits at t
        // = 0; swapping them would draw the picture upside down.
        texBuffer.put(new float[]{left, top + visibleH, left + visibleW, top + visibleH,
                left, top, left + visibleW, top}).position(0);

        GLES20.glUseProgram(program);
        // Attribute and uniform locations are looked up on every frame rather than stored.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native byte order, four bytes per float, so GL can read the data
        // straight from it.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
