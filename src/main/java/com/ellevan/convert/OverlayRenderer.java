/*
 * Draws bitmaps as textured quads over whatever target is bound, blending them as premultiplied
 * colour. addOverlay uploads each bitmap to a new texture and stores its quad at the same list
 * index. draw binds each texture in turn, with one shared set of texture coordinates, and draws
 * its quad. init must build the program before draw, and release deletes the program and every
 * non-negative texture id.
 */
package com.ellevan.convert;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import nordaria.egl.EglWindowSurface;
import nordaria.log.ErrorLogger;

public class OverlayRenderer extends GlFilter{

    /**
     * These are the coordinates for the four strip vertices in order, so the first vertex samples
     * (0,1) and the last samples (1,0). With the vertex array {-1,-1, 1,-1, -1,1, 1,1}, the
     * bottom-left corner takes v = 1.
     */
    float[] texCoords = new float[] {
            0,1,
            1,1,
            0,0,
            1,0
    };

    private FloatBuffer texCoordBuffer;

    private int program;

    private int positionHandle;
    private int texCoordHandle;
    ArrayList<FloatBuffer> vertexBuffers= new ArrayList<>();
    ArrayList<Integer> textureIds= new ArrayList<>();

    public OverlayRenderer(EglWindowSurface surface) {
        super(surface);
        texCoordBuffer =GlUtil.createFloatBuffer(texCoords);
    }

    /**
     * The vertex array and texture id are appended together, keeping both lists the same length
     * for draw's index loop.
     */
    public void addOverlay(Bitmap bm,float[] vertexs) {
        vertexBuffers.add(GlUtil.createFloatBuffer(vertexs));
        textureIds.add(GlUtil.loadTexture(bm, false));
    }
    @Override
    public void init() {
        // The vertex shader applies no matrix, so overlay vertices are used as given in clip
        // space, where -1..1 spans the whole target.
        program = GlUtil.createProgram("attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = aPosition;\n    vTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D  sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);}\n");
        if(program == 0) {
            throw new RuntimeException("failed creating program");
        }
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    @Override
    public void draw() {
        GlUtil.checkGlError("drawFrame start");

        // Select program.
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
        GlUtil.checkGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(positionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");


        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Unit 0 is selected once, and only the texture bound to it changes for each overlay.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        for(int i=0;i<vertexBuffers.size();i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds.get(i));
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffers.get(i));
            GlUtil.checkGlError("glVertexAttribPointer");
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtil.checkGlError("glDrawArrays");
         
        }

        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); 
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        deleteFramebuffer();
        try {
            if(this.program > 0) {
                GLES20.glDeleteProgram(this.program);
           }  
            if(this.textureIds.size() < 0) {
                return;
            }
            // Non-negative ids are packed at the front of arr and i counts them. For ids [5, -1,
            // 7], arr becomes [5, 7, 0] and i = 2, so only textures 5 and 7 are deleted.
            int[] arr = new int[this.textureIds.size()];
            int index = 0;
            int i = 0;
            while(index < this.textureIds.size()) {
                int textureId = this.textureIds.get(index).intValue();
                if(textureId < 0) {
                }
                else {
                    arr[i] = textureId;
                    ++i;
                }
                
                ++index;
            }
            
            GLES20.glDeleteTextures(i, arr, 0);
          }
          catch(Exception e) {
              ErrorLogger.log(((Throwable)e));
          }
    }
}
