/*
 * Draws a 2D texture onto one or more quads and multiplies every sampled RGBA colour by a 4×4
 * colour matrix. The caller calls setChannel if needed, then init (directly or through
 * GlFilter.render) to build the program and store its attribute and uniform locations. It then
 * adds quad vertices and texture coordinates and calls drawTexture for each frame, which reads the
 * locations that init wrote. A positive channel makes init load the fragment shader from an asset
 * and makes drawTexture feed an extra integer uniform. FrameExporter runs this as its main pass,
 * with its own 16-value matrix as the colour matrix.
 */
package com.ellevan.convert;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nordaria.egl.EglWindowSurface;
import nordaria.log.ErrorLogger;

public class ColorMatrixRenderer extends GlFilter {
    private int program;

    private int positionLocation;
    private int texCoordLocation;
    private int mvpLocation;
    private int textureMatrixLocation;

    private FloatBuffer texCoordBuffer;

    /**
     * Each entry is one quad drawn as a 4-vertex triangle strip of 2-float positions, so each
     * array should hold 8 floats. Every quad shares texCoordBuffer, the bound texture and the same
     * uniforms.
     */
    private ArrayList<FloatBuffer> vertexBuffers= new ArrayList<>();

    private float[] mvpMatrix = new float[16];

    private float[] textureMatrix = new float[16];

    /**
     * In the built-in fragment shader this multiplies the sampled colour, read column-major
     * because the upload passes transpose false. An identity matrix leaves colours unchanged, and
     * a diagonal of (0.5, 0.5, 0.5, 1) halves RGB and keeps alpha. The field is null until
     * setColorMatrix, so set it before drawTexture.
     */
    private float[] colorMatrix;

    private int colorMatLocation;
    
    private int channelLocation;
    int channel = 0;
    Context context;
    
    public ColorMatrixRenderer(EglWindowSurface surface) {
        super(surface);
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }


    public void addVertexBuffer(float[] vertexs) {
        vertexBuffers.add(GlUtil.createFloatBuffer(vertexs));
    }


    public void setTexCoords(float[] texCoords) {
        this.texCoordBuffer = GlUtil.createFloatBuffer(texCoords);
    }

    /**
     * Must run before init, which reads channel and context to choose the fragment shader and to
     * look up the channel uniform. A later change only alters the value that drawTexture uploads.
     */
    public void setChannel(Context context,int channel) {
        this.channel =channel;
        this.context = context;
    }
    /**
     * Keeps the caller's array rather than copying it, so edits to that array show up in the next
     * draw.
     */
    public void setTextureMatrix(float[] textureMatrix) {
        this.textureMatrix = textureMatrix;
    }

    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }



    @Override
    public void drawTexture(int textureId) {
        GlUtil.checkGlError("drawFrame start");

        // Select program.
        GLES20.glUseProgram(program);
        GlUtil.checkGlError("glUseProgram");
        // The source is scaled by its own alpha here, while the other renderers in this package
        // use ONE, so this pass treats colours as not premultiplied.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GlUtil.checkGlError("glEnableVertexAttribArray");

        if(this.texCoordBuffer != null) {
            GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, this.texCoordBuffer);
        }
        GlUtil.checkGlError("glVertexAttribPointer");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, this.textureMatrix, 0);
        GLES20.glUniformMatrix4fv(colorMatLocation, 1, false, colorMatrix, 0);
        // The channel uniform is uploaded only when channel is positive, matching init, which
        // looks up channelLocation only in that case.
        if(this.channel > 0) {
            GLES20.glUniform1i(channelLocation, channel);
      }
        // Only the position pointer changes from quad to quad, so adding a second 8-float buffer
        // draws the same texture region again at the new place.
        for(int i=0;i<vertexBuffers.size();i++) {
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffers.get(i));
            GlUtil.checkGlError("glVertexAttribPointer");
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
        // A positive channel takes the fragment shader from the asset remove.glsl read through
        // context, so context must have been set by setChannel. Zero or a negative value uses the
        // built-in colour-matrix shader.
        if(this.channel > 0) {
            program = GlUtil.createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                    GlUtil.readAssetFile(context,"remove.glsl"));
        }
        else {
            program = GlUtil.createProgram("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                    "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform mat4 uColorMat;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);gl_FragColor =uColorMat* gl_FragColor;}\n");
        }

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
        GlUtil.checkGlError("glTexParameter");

        if(channel > 0) {
            channelLocation = GLES20.glGetUniformLocation(program, "channel");
        }
        colorMatLocation=GLES20.glGetUniformLocation(program, "uColorMat"); 
    }

    @Override
    public void release() {
        deleteFramebuffer();
        try {
            if(this.program > 0) {
                GLES20.glDeleteProgram(this.program);
           }  
          }
          catch(Exception e) {
              ErrorLogger.log(((Throwable)e));
          }
        // Clears the quads, so a reused instance draws nothing until addVertexBuffer is called
        // again. The texture coordinates and matrices are kept.
        this.vertexBuffers.clear();
      
    }

    public FloatBuffer getTexCoordBuffer() {
      return this.texCoordBuffer;
    }

    public int getProgram() {
      return this.program;
    }
}
