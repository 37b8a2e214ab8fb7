/*
 * Copies an external OES texture into its own width×height 2D texture by drawing quads into a
 * framebuffer attached to that texture. The constructor fixes the size. init builds the program
 * with the OES extension and then calls createTexture to allocate the texture and framebuffer.
 * Each drawTexture renders into that framebuffer, and getTextureId hands the result to later
 * passes. release frees the program, the texture and the framebuffer, as well as any framebuffer
 * that GlFilter.draw made.
 */
package com.ellevan.convert;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nordaria.egl.EglWindowSurface;
import nordaria.log.ErrorLogger;

public class ExternalTextureRenderer extends GlFilter {
    private int program;

    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int textureMatrixLocation;

    /**
     * This field is static, so setTexCoords on any instance changes the coordinates that every
     * instance draws with.
     */
    private static FloatBuffer texCoords;

    
    int textureId;

    ArrayList<FloatBuffer> vertexBuffers = new ArrayList<>();

    private float[] mvpMatrix = new float[16];

    private float[] textureMatrix = new float[16];

    /**
     * These are fixed at construction and used both to size the texture in createTexture and as
     * the viewport in drawTexture.
     */
    int width = 0;
    int height=0;
    /**
     * The textureId and framebufferId fields are written by createTexture during init. drawTexture
     * binds framebufferId, and deleteTexture frees both ids.
     */
    int framebufferId;
    public ExternalTextureRenderer(EglWindowSurface probable,int width,int height) {
        super(probable);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        this.height = height;
        this.width = width;
    }


    public void addVertexBuffer(float[] vertexs) {
        vertexBuffers.add(GlUtil.createFloatBuffer(vertexs));
    }


    public void setTexCoords(float[] t) {
        texCoords = GlUtil.createFloatBuffer(t);
    }


    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    public int getTextureId() {
        return this.textureId;
    }

    @Override
    public void drawTexture(int externalTextureId) {
        GlUtil.checkGlError("drawFrame start");
        // The viewport matches the target texture and is left in place afterwards, so later passes
        // must set their own.
        GLES20.glViewport(0, 0, width, height); 
        // Render into the offscreen framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glUseProgram(this.program);
        GlUtil.checkGlError("glUseProgram");
        GLES20.glEnable(GLES20.GL_BLEND);
        // The blend treats source colours as premultiplied. No clear happens before drawing, so
        // pixels that no quad covers keep the previous contents and translucent pixels blend over
        // them.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
        GLES20.glActiveTexture(33984);
        // The input is bound to the external target because the fragment shader samples a
        // samplerExternalOES, not a sampler2D.
        GLES20.glBindTexture( GLES11Ext.GL_TEXTURE_EXTERNAL_OES, externalTextureId);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        if(texCoords != null) {
            GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, texCoords);
        }
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, this.textureMatrix, 0);

        for(int i=0;i<vertexBuffers.size();i++) {
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffers.get(i));
            GlUtil.checkGlError("glVertexAttribPointer");
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError("glDrawArrays");
         
        }

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // The external and 2D bindings on unit 0 and the framebuffer are all reset to 0. Later
        // drawing therefore goes to the default framebuffer, and the written texture is no longer
        // bound as the render target.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0); 

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); 
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
    
        
    }


    @Override
    public void init() {
          program = GlUtil.createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                  "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);}\n");

        if(program == 0) {
            throw new RuntimeException("failed creating program");
        }

        // Get locations of attributes and uniforms.
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        GlUtil.checkLocation(positionLocation, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GlUtil.checkLocation(texCoordLocation, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GlUtil.checkLocation(mvpLocation, "uMVPMatrix");
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
        GlUtil.checkLocation(textureMatrixLocation, "uSTMatrix");
        // This runs after the program is built, and each init call allocates a fresh texture and
        // framebuffer.
        createTexture();
    }
    
    /**
     * Allocates width×height storage with no initial pixel data, sets four texture parameters,
     * creates a framebuffer and attaches the texture to it. It then checks the framebuffer and
     * unbinds both objects.
     */
    void createTexture() {
        textureId = GlUtil.generateTexture();
        GLES20.glBindTexture(3553, textureId);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        int[] buff = new int[1];
        GLES20.glGenFramebuffers(1, buff, 0);
        this.framebufferId = buff[0];
        GLES20.glBindFramebuffer(36160, this.framebufferId);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureId, 0);
        // An incomplete framebuffer is only logged, not thrown, so init still succeeds and later
        // draws go to that framebuffer.
        if(GLES20.glCheckFramebufferStatus(36160) != (36053)) {
            Log.e("externalTextureRender", "GL framebuffer is not complete");
        }
        else {
            Log.e("externalTextureRender", "GL framebuffer is  complete");
        }

        GLES20.glBindTexture(3553, 0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * Both ids are compared with zero and are not reset after deletion, so a second call passes
     * the same ids again.
     */
    public void deleteTexture() {
        if(this.textureId >= 0) {
            GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        }
        if(this.framebufferId >= 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
        }
    }


    @Override
    public void release() {
        // Frees GlFilter's own output first, then the program and this class's texture and
        // framebuffer. GL exceptions are logged, not rethrown.
        deleteFramebuffer();
        try {
            if(this.program >= 0) {
                GLES20.glDeleteProgram(this.program);
           }  
           this.deleteTexture();
          }
          catch(Exception e) {
              ErrorLogger.log(((Throwable)e));
          }
    }

}
