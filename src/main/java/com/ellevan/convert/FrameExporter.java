/*
 * Renders one source frame offscreen and saves it as an image file. setup creates an offscreen EGL
 * surface, makes it current and builds a texture-backed framebuffer. export then updates the
 * source, runs the colour pass, listener layers and overlay into that framebuffer, and draws the
 * result flipped onto the surface before saving it. setSource, setColorRenderer and setOutputPath
 * must be called before export, since export and drawFrame use those objects without null checks.
 * The listener and overlay are optional.
 */
package com.ellevan.convert;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.File;

import nordaria.egl.EglCore;
import nordaria.egl.EglOffscreenSurface;
import nordaria.egl.TextureDrawer;
import nordaria.filter.TextureFilter;
import nordaria.texture.ConvertParams;

public class FrameExporter {

    TextureFilter filter;

    int width;
    int height;

    ConvertParams source;

    private final float[] identityMatrix = new float[16];
    /**
     * Although named as a transform, drawFrame passes this array to the colour renderer as its
     * colour matrix. The identity default therefore leaves colours unchanged.
     */
    float[] mvpMatrix = new float[] {
            1,0,0,0,
            0,1,0,0,
            0,0,1,0,
            0,0,0,1,

            };
    EglOffscreenSurface renderer;
    OverlayRenderer overlay;
    ColorMatrixRenderer colorRenderer;
    /**
     * These stay at -1 until setup runs initFramebuffer, so export needs setup first.
     */
    int textureId = -1;
    int framebufferId = -1;




    private String outputPath;
    private OverlayRenderer2 listener;
    private String tag = FrameExporter.class.getName();;
    
    public FrameExporter() {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public void setOutputPath(String outputPath) {
       this.outputPath = outputPath;
    }



    public void setListener(OverlayRenderer2 listener) {
       this.listener = listener;
    }
    
    
    public void setSource(ConvertParams params) {
       this.source =params;
    }

    /**
     * A null array or one not holding 16 values is ignored and the previous matrix is kept, for
     * example a 9-value array leaves the identity in place.
     */
    public void setMvpMatrix(float[] mvpMatrix) {
        if(mvpMatrix != null && mvpMatrix.length == 16) {
            this.mvpMatrix = mvpMatrix;
        }
    }
    TextureDrawer reader;
    
    
    public void setOverlay(OverlayRenderer overlay) {
        this.overlay = overlay;
    }
    
    
    public void setColorRenderer(ColorMatrixRenderer colorRenderer) {
        this.colorRenderer = colorRenderer;
    }
    
    /**
     * The surface is made current before initFramebuffer, so the texture and framebuffer are
     * created while this surface's context is current.
     */
    public void setup(EglCore director,int outputWidth,int outputHeight) {
        this.width = outputWidth;
        this.height = outputHeight;
        this.renderer = new EglOffscreenSurface(director,width,height);
        this.renderer.makeCurrent();
        this.initFramebuffer(width, height);
        reader = new TextureDrawer();
    }
    

    /**
     * Negates y and z, so a point at (0.5, 0.5) lands at (0.5, -0.5) and the image is mirrored top
     * to bottom when drawn to the surface.
     */
    float[] flipMatrix = new float[] {
            1,0,0,0,
            0,-1,0,0,
            0,0,-1,0,
            0,0,0,1,
            
            };
    /**
     * There are two passes. The first composes into the framebuffer's texture, and the second
     * draws that texture flipped onto the offscreen surface, which render and saveFrame then write
     * to outputPath.
     */
    public void export() throws Exception{
        source.update(0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        this.drawFrame(source.getTextureId(), source.getTransformMatrix(), true, width, height, 0, source.getWidth(), source.getHeight());
        // Blocks until the first pass has executed before the texture is drawn again and read
        // back.
        GLES20.glFinish();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        this.reader.drawFrame(textureId, GlUtil.IDENTITY_MATRIX, flipMatrix);
        GLES20.glFinish();
        this.renderer.render();
        File outputFile = new File(outputPath);
        this.renderer.saveFrame(outputFile, 100);
    }
    
    
    private void drawFrame(int inputTexture, float[] textureMatrix, boolean flip, int viewWidth, int viewHeight, long timestamp,
            int sourceWidth, int sourceHeight) {
        // Without a filter, filteredTexture stays -1, so the source texture and its own transform
        // matrix are used.
        int filteredTexture = -1;
        if(this.filter != null) {
            filteredTexture = this.filter.process(inputTexture, textureMatrix, sourceWidth, sourceHeight, false, 3553);
        }

        // A filtered texture is already in output orientation.
        if(filteredTexture >= 0) {
           inputTexture = filteredTexture;
          textureMatrix = identityMatrix;
        }

        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        
        // Cleared to opaque red, which stays visible wherever the colour pass leaves pixels
        // uncovered.
        GLES20.glClearColor(1, 0, 0, 1);
        
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Layers are drawn in call order: the colour pass first, then listener.drawBelow, the
        // overlay and last listener.drawAbove. Each later layer blends over the earlier ones.
        this.colorRenderer.setColorMatrix(this.mvpMatrix);
        this.colorRenderer.setTextureMatrix(textureMatrix);
        this.colorRenderer.drawTexture(inputTexture);
        if(this.listener != null) {
            this.listener.drawBelow(timestamp);
        }

        if(this.overlay != null) {
            this.overlay.draw();
        }

        if(this.listener != null) {
            this.listener.drawAbove(timestamp);
        }
    }

    /**
     * Releases the EGL surface first, then deletes the framebuffer and texture, each only if setup
     * gave it an id.
     */
    public void release() {
        this.renderer.release();
        this.deleteFramebuffer();
        if(this.textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
    }
    /**
     * Reuses textureId when it already exists, but always generates a new framebuffer. The texture
     * gets RGBA byte storage of width×height with no initial data.
     */
    private void initFramebuffer(int width,int height) {
        if(this.textureId < 0) {
           this.textureId = GlUtil.generateTexture();
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] textures = new int[1];
        GLES20.glGenFramebuffers(1, textures, 0);
        GlUtil.checkGlError("initFrameBuff");
        this.framebufferId = textures[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureId, 0);
        // An incomplete framebuffer is only logged, so export still runs.
        if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(this.tag, "GL framebuffer is not complete");
        }
        else {
            Log.e(this.tag, "GL framebuffer is  complete");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void deleteFramebuffer() {
        if(this.framebufferId >= 0) {
        	 GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        }
    }

}
