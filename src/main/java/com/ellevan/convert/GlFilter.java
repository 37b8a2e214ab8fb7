package com.ellevan.convert;

import android.opengl.GLES20;

import nordaria.egl.EglWindowSurface;

/**
 * Base for GL passes. render() builds the GL program, so it needs a current GL context.
 */
public abstract class GlFilter {

    
    protected EglWindowSurface input;
    
    
    public GlFilter(EglWindowSurface input) {
        this.input = input;
    }

    /**
     * Hook that render() calls just before init(). It does nothing by default.
     */
    protected void beforeInit() {
    };


    // Runs the pre-init hook, then builds the GL program.
    public void render() {
        beforeInit();
        init();
    }

    public void attach(){};

    public void drawTexture(int textureId){};

    public void draw(){};

    protected float[] textureMatrix;
    private int frameWidth;
    private int frameHeight;
    private int framebuffer = -1;
    private int frameTexture = -1;

    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    /** The size of the texture draw(int, float[], ...) renders into; a new size makes a new one. */
    public void setSize(int width, int height) {
        if (width != frameWidth || height != frameHeight) {
            deleteFramebuffer();
        }
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Runs this pass with the given texture matrix into the filter's own texture and returns that
     * texture's id, so later passes sample it with an identity matrix. Returns -1, leaving the
     * input in use, while no size has been set.
     */
    public int draw(int textureId, float[] texMatrix, int width, int height, boolean flip, int textureType) {
        if (frameWidth <= 0 || frameHeight <= 0) {
            return -1;
        }
        if (framebuffer < 0) {
            frameTexture = GlUtil.createTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTexture, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        setTextureMatrix(texMatrix);
        drawTexture(textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture;
    }

    protected void deleteFramebuffer() {
        if (framebuffer >= 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            framebuffer = -1;
            frameTexture = -1;
        }
    }

    public abstract void init();

    public abstract void release();

}
