/*
 * Plays a sequence of image files as a looping textured quad. startLoading starts a background
 * thread that decodes the files into frames and counts them in loadedCount. On the GL thread, each
 * draw before everything is ready uploads at most one decoded frame as a texture and draws nothing
 * else, so uploading is spread over many frames. Once the loader is done and every decoded frame
 * is uploaded, draws cycle through the textures at 25 fps with premultiplied-alpha blending. The
 * counters shared by the two threads are read and written under the object's monitor.
 */
package nordaria.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.ellevan.convert.GlFilter;
import com.ellevan.convert.GlUtil;

import nordaria.egl.EglWindowSurface;
import nordaria.log.ErrorLogger;

import java.nio.FloatBuffer;

public class TextureAnimation extends GlFilter implements Runnable {
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = aPosition;\n    vTextureCoord = aTextureCoord.xy;\n}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D  sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);}\n";

    /**
     * Four corners in triangle-strip order spanning 0 to 1; draw feeds them to aTextureCoord.
     */
    float[] unitQuad = new float[] {
        0f, 1.0f,
        1.0f, 1.0f,
        0f, 0.0f,
        1.0f, 0.0f,
    };
    
    private int mProgram;
    private int mPositionAttrib;
    private int mTexCoordAttrib;

    String[] paths;
	Bitmap[] frames;
	int[] textureIds;
		
	FloatBuffer unitQuadBuffer = GlUtil.createFloatBuffer(unitQuad);
	FloatBuffer texCoordBuffer;
		
	/**
	 * Index of the last decoded frame (loader thread) and of the last uploaded texture (GL
	 * thread); both start at -1, meaning none.
	 */
	int loadedCount = -1;
	int loadIndex = -1;
		
	int frameIndex = 0;
	
	boolean loadDone = false;
	boolean ready = false;
		
	int frameRate = 25;
	/**
	 * Stays 1 until loading is done, then becomes 1000/frameRate, which is 40 ms at 25 fps.
	 */
	float frameIntervalMs = 1;
	
	long elapsedMs = 0;	
	long startTimeMs;
	boolean firstFrame = true;
	long loadStartTime = 0L;
		
    public TextureAnimation(EglWindowSurface glContext) {
    	super(glContext);
    }
    
    /**
     * Does nothing for null paths. Every texture slot starts at -1 so release can tell which ones
     * were created; texCodes becomes the buffer draw feeds to aPosition, two floats per vertex.
     */
    public void startLoading(String[] paths, float[] texCodes) {
    	if (paths != null) {
    		this.paths = paths;
    		this.textureIds = new int[paths.length];
    		this.frames = new Bitmap[paths.length];
    		for (int i=0; i<this.textureIds.length; i++) {
    			this.textureIds[i] = -1;
    			this.frames[i] = null;
    		}
    		this.texCoordBuffer = GlUtil.createFloatBuffer(texCodes);
			Thread t = new Thread(this);
    		t.start();
    	}
    }
    
    private void advanceFrame() {
    	// The first displayed frame sets the time origin, so the loop starts at frame 0.
    	if (firstFrame) {
    		startTimeMs = System.currentTimeMillis();
    		elapsedMs = 0;
    		firstFrame = false;
    	} else {
    		elapsedMs = System.currentTimeMillis() - startTimeMs;
    	}
		// Frame index from elapsed time, wrapping over the loadIndex+1 uploaded frames; 1000 ms at
		// 40 ms per frame with 10 frames gives 25 % 10 = 5.
		int i = (int) (elapsedMs / frameIntervalMs) % (loadIndex + 1);
		frameIndex = i;
    }
    
    @Override
    public void init() {
        mProgram = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram == 0) {
            throw new RuntimeException("failed creating program");
        }
        mPositionAttrib = GLES20.glGetAttribLocation(mProgram, "aPosition");

        mTexCoordAttrib = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
    }
      
    @Override
    public void draw() {
    	super.draw();
    	
    	// While loading, each draw uploads at most one texture and returns.
    	if (!this.ready) {
    		loadNextFrame();
    		return;
    	}
    	// With one uploaded frame or none there is nothing to animate, so nothing is drawn.
    	if (this.loadIndex <= 0) {
    		return;
    	}
    	
    	advanceFrame();
    	
    	GLES20.glUseProgram(mProgram);
    	// GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colours that already carry premultiplied
    	// alpha.
    	GLES20.glEnable( GLES20.GL_BLEND );
    	GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    	
        GlUtil.checkGlError("glUseProgram");

        GLES20.glEnableVertexAttribArray(mPositionAttrib);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        
        
        GLES20.glEnableVertexAttribArray(mTexCoordAttrib);
        GlUtil.checkGlError("glEnableVertexAttribArray");
        // The texture coordinate attribute reads the unit quad, and the position attribute below
        // reads the caller's buffer.
        GLES20.glVertexAttribPointer(mTexCoordAttrib, 2,
                GLES20.GL_FLOAT, false, 0, unitQuadBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
        
 
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[frameIndex]);
    	
    	
        GLES20.glVertexAttribPointer(mPositionAttrib, 2,
                GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        GlUtil.checkGlError("glVertexAttribPointer");
    
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        
        GLES20.glDisableVertexAttribArray(mTexCoordAttrib);
        GLES20.glDisableVertexAttribArray(mPositionAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }
    
    @Override
    public void release() {
    	deleteFramebuffer();
    	try {
            	if (mProgram > 0)
            		GLES20.glDeleteProgram(mProgram);
            	
            	if (this.textureIds.length >= 0) {
            		int nValidTextures = 0;
            		// Collects only the slots holding a created texture (not -1) into a packed
            		// array, so glDeleteTextures gets just the valid ids.
            		int[] validTextureIds = new int[this.textureIds.length];
            		for (int i=0; i<this.textureIds.length; i++) {
            			int id = this.textureIds[i];
            			if (id >= 0) {
            				validTextureIds[nValidTextures] = id;
            				nValidTextures ++;
            			}
            		}
            		GLES20.glDeleteTextures(nValidTextures, validTextureIds, 0);
            	}
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
    
    private void loadNextFrame() {
    	
    	// Marks when uploading starts, for the timing log once ready.
    	if (this.loadIndex == -1) {
    		this.loadStartTime = System.currentTimeMillis();
    	}
    	
    	Bitmap bitmap;
    	int textureId;
    	synchronized (this) {
	    	
    		// When caught up with the loader, this becomes ready if the loader has finished;
    		// otherwise it waits for the next decoded frame on a later draw.
    		if (this.loadIndex >= this.loadedCount) {
    			if (this.loadDone) {
    				this.ready = true;
    				frameIntervalMs = 1000f / frameRate;
    			}
    			return;
    		}
			bitmap = this.frames[this.loadIndex+1];
			this.loadIndex ++;
    	}
    	// The GL upload runs outside the lock so the loader thread is not held up; the bitmap is
    	// recycled once it is uploaded.
    	textureId = GlUtil.loadTexture(bitmap);
    	bitmap.recycle();
    	synchronized (this) {
    		this.textureIds[this.loadIndex] = textureId;
    		// Ready when the loader is done and this upload was its last frame.
    		if (this.loadDone && this.loadIndex == this.loadedCount) {
    			this.ready = true;
    		}
    	}
    	if (this.ready) {
    		long tm = System.currentTimeMillis();
    		Log.e("devtrace", "loadTextureFinish task time" + (tm - loadStartTime));
    		frameIntervalMs = 1000f / frameRate;
    	}
    }
    
    @Override
    public void run() {
    	if (this.paths == null) {
    		return;
    	}
    	// Missing paths and files that fail to decode are skipped, so frames are packed densely
    	// and their indices need not match paths.
    	for (int i=0; i<this.paths.length; i++) {
    		if (this.paths[i] == null) continue;
    		Bitmap bitmap = BitmapFactory.decodeFile(this.paths[i]);
    		if (bitmap == null) continue;
    		
    		synchronized (this) {
    			// loadedCount starts at -1, so the first decoded frame goes to slot 0.
    			this.loadedCount ++;
    			this.frames[this.loadedCount] = bitmap;
    		}
    	}
    	synchronized (this) {
    		this.loadDone = true;
    	}
    }
}
