/*
 * Draws a texture through a shader pair read from two assets in the constructor, feeding two float
 * uniforms from radius and direction. The instance is built with a Context, init compiles the
 * program, and addVertices and addTexCoords add quads in matching order. Optionally
 * setRadiusAndDirection is called, then drawTexture for each frame. Each quad uses its own texture
 * coordinates, and the program and location fields written by init are read by drawTexture.
 */
package com.ellevan.convert;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nordaria.egl.EglWindowSurface;
import nordaria.log.ErrorLogger;

public class GaussianBlurRenderer extends GlFilter {
    private int program;

    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int textureMatrixLocation;

    /**
     * These are paired by index with texCoords, so the i-th vertex buffer is drawn with the i-th
     * coordinate buffer. Each pair describes a 4-vertex triangle strip of 2-float values.
     */
    ArrayList<FloatBuffer> vertices = new ArrayList<>();

    private ArrayList<FloatBuffer> texCoords = new ArrayList<>();
    private String fragmentShader;
    private String vertexShader = "";

    private float[] mvpMatrix = new float[16];

    private float[] textureMatrix = new float[16];
    
    float radius = 1;

    float direction =1;
    
    private int radiusLocation;
    private int directionLocation;
    
    public GaussianBlurRenderer(EglWindowSurface surface,Context context) {
        super(surface);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        // Both shader sources are read here, so the context is used only at construction and init
        // compiles whatever was read.
        this.fragmentShader = GlUtil.readAssetFile(context,"gaussian2f.glsl");
        this.vertexShader =  GlUtil.readAssetFile(context,"gaussian2.glsl");
    }


    public void addVertices(float[] vertexs) {
        vertices.add(GlUtil.createFloatBuffer(vertexs));
    }

    public void addTexCoords(float[] vertexs) {
        texCoords.add(GlUtil.createFloatBuffer(vertexs));
    }


    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    /**
     * radius is uploaded to the uniform texelWidthOffset and direction to texelHeightOffset. For
     * example, (0.002f, 0) sends 0.002 and 0, and the defaults send 1 and 1.
     */
    public void setRadiusAndDirection(float radius,float direction) {
    	this.radius = radius;
    	this.direction =direction;
    }

    @Override
    public void drawTexture(int textureId) {
        GlUtil.checkGlError("drawFrame start");
        // Clears the bound target first, so this pass replaces earlier contents instead of
        // blending over them.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); 
        // Select program.
        GLES20.glUseProgram(program);
        GlUtil.checkGlError("glUseProgram");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        if(this.texCoords != null) {
        }
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, this.textureMatrix, 0);
        GLES20.glUniform1f(radiusLocation, this.radius);
        GLES20.glUniform1f(directionLocation, this.direction);
        // texCoords must hold at least as many entries as vertices, or get(i) throws
        // IndexOutOfBoundsException partway through the draw.
        for(int i=0;i<vertices.size();i++) {
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices.get(i));
            GlUtil.checkGlError("glVertexAttribPointer");
            GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, texCoords.get(i));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError("glDrawArrays");
         
        }

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); 
        GLES20.glUseProgram(0);
    
        
    }


    @Override
    public void init() {
        // The shader sources come from the constructor. Empty text from the asset reads would make
        // createProgram return 0, which throws here.
        program = GlUtil.createProgram(vertexShader, fragmentShader);
        if(program == 0) {
            throw new RuntimeException("failed creating program");
        }

        // Get locations of attributes and uniforms.
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        GlUtil.checkLocation(positionLocation, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GlUtil.checkLocation(texCoordLocation, "aTextureCoord");
        mvpLocation = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GlUtil.checkLocation(mvpLocation, "uMVPMatrix");
        textureMatrixLocation = GLES20.glGetUniformLocation(program, "uSTMatrix");
        GlUtil.checkLocation(textureMatrixLocation, "uSTMatrix");
        // The shader's uniforms are named texelWidthOffset and texelHeightOffset, while the fields
        // and checkLocation labels call them radius and direction.
        this.radiusLocation= GLES20.glGetUniformLocation(program, "texelWidthOffset"); 
        GlUtil.checkLocation(radiusLocation, "radius");

        this.directionLocation= GLES20.glGetUniformLocation(program, "texelHeightOffset"); 
        GlUtil.checkLocation(directionLocation, "direction");
    }


    @Override
    public void release() {
        // Frees GlFilter's own output and the program. The vertex and texture-coordinate lists are
        // kept.
        deleteFramebuffer();
        try {
            if(this.program > 0) {
                GLES20.glDeleteProgram(this.program);
           }  
          }
          catch(Exception e) {
              ErrorLogger.log(((Throwable)e));
          }
    }

}
