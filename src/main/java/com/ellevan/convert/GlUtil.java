/*
 * Builds the GLES2 pieces that the converter passes draw with, and checks their errors.
 * createProgram compiles both shaders through loadShader and links them, giving 0 on any compile
 * or link failure, while checkGlError and checkLocation throw at once. createFloatBuffer turns the
 * coordinate arrays into direct buffers for vertex attributes. The texture helpers leave the new
 * texture bound, so createTexture(Bitmap, boolean) can upload straight into it. The GL calls need
 * a current EGL context on the calling thread.
 */
package com.ellevan.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** GLES2 helpers shared by the converters: programs, textures, buffers and error checks. */
public class GlUtil {
    /**
     * A column-major 4x4 identity matrix for passes whose vertex or texture transform does
     * nothing. It is filled in the static block below because setIdentityM writes into an existing
     * array.
     */
    public static final float[] IDENTITY_MATRIX;

    static {
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /** A full-viewport quad as a triangle strip, (x, y) per vertex. */
    public static final float[] FULL_RECTANGLE_COORDINATE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates matching FULL_RECTANGLE_COORDINATE. */
    public static final float[] FULL_RECTANGLE_TEX_COORDINATE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** Texture coordinates for a bitmap, whose rows run top-down: flipped vertically. */
    public static final float[] TEXTURE_COORDINATE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Bytes per float, used to size the direct buffers: the 8 floats of a quad take 32 bytes.
     */
    private static final int SIZEOF_FLOAT = 4;

    private GlUtil() {
    }

    /**
     * Returns 0 when either shader fails to compile, when glCreateProgram gives 0, or when linking
     * fails; a failed link deletes the program first. A GL error raised while creating the program
     * or attaching the shaders throws instead.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Returns 0 when compilation fails, and deletes the shader first. A GL error from
     * glCreateShader throws before compiling.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * glGetError returns and clears one pending error flag, so an error left by an earlier
     * unchecked call is reported under this label. For example, error 1280 gives "glCreateProgram:
     * glError 0x500".
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** A shader attribute or uniform that was not found gives -1. */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * A direct buffer in native byte order, as glVertexAttribPointer needs. The position is
     * rewound to 0 after put so the buffer can be passed as is.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /** A texture for a decoder's SurfaceTexture. */
    public static int createOesTexture() {
        // Clamp-to-edge is the wrap mode external textures allow. The texture is still bound to
        // GL_TEXTURE_EXTERNAL_OES when this returns.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
        return textures[0];
    }

    /** An empty GL_TEXTURE_2D with linear filtering, clamped at the edges. */
    public static int createTexture() {
        // The texture has no storage yet. It is left bound to GL_TEXTURE_2D, and
        // createTexture(Bitmap, boolean) relies on that for its upload.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
        return textures[0];
    }

    /** Same as createTexture: a 2D texture to render into through a framebuffer. */
    public static int generateTexture() {
        return createTexture();
    }

    /** A 2D texture holding the bitmap; the bitmap is recycled afterwards when asked. */
    public static int createTexture(Bitmap bitmap, boolean recycle) {
        int textureId = createTexture();
        // Uploads at mip level 0 into the texture that createTexture just bound, taking size and
        // format from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("texImage2D");
        // The pixels now live in GL memory, so the bitmap can be recycled; without recycle the
        // caller still owns it.
        if (recycle) {
            bitmap.recycle();
        }
        return textureId;
    }

    public static int loadTexture(Bitmap bitmap, boolean recycle) {
        return createTexture(bitmap, recycle);
    }

    public static int loadTexture(Bitmap bitmap) {
        return createTexture(bitmap, false);
    }

    /** A text file of the app's assets, e.g. a shader; null when it cannot be read. */
    public static String readAssetFile(Context context, String name) {
        // Reads in 4 KB chunks until read returns -1. The bytes are decoded as UTF-8 only at the
        // end, so a character split across two chunks stays whole.
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset or a read error gives null rather than an exception.
            return null;
        } finally {
            // The stream is closed on every path; an error while closing is ignored, since the
            // text has already been read or the read has already failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
