package com.ellevan.convert;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import nordaria.egl.EglWindowSurface;

/**
 * Where the decoder puts the source's frames during a conversion: an external (OES) texture
 * behind a SurfaceTexture, with the quads (one per grid cell) and texture coordinates the frame
 * is drawn with.
 */
class VideoFrameSource {
    private final EglWindowSurface eglSurface;
    private final List<FloatBuffer> vertices = new ArrayList<>();
    private FloatBuffer texCoords;
    private int textureId = -1;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    VideoFrameSource(EglWindowSurface eglSurface) {
        this.eglSurface = eglSurface;
    }

    void addVertices(float[] quad) {
        vertices.add(GlUtil.createFloatBuffer(quad));
    }

    void setTexCoords(float[] coords) {
        texCoords = GlUtil.createFloatBuffer(coords);
    }

    List<FloatBuffer> getVertices() {
        return vertices;
    }

    FloatBuffer getTexCoords() {
        return texCoords;
    }

    /** Creates the texture and its Surface in the current EGL context. */
    void init() {
        textureId = GlUtil.createOesTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
    }

    Surface getSurface() {
        return surface;
    }

    SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    int getTextureId() {
        return textureId;
    }

    void makeCurrent() {
        eglSurface.makeCurrent();
    }

    void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }
}
