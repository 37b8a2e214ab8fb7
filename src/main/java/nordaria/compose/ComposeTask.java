/*
 * Runs a preview or an export of the tiled pieces on its own thread, which owns the EGL context
 * and makes every GL call. start spawns the thread, and run calls setup, then either previewLoop
 * (drawing to the TextureView until cancel) or composeLoop (rendering timed frames into an MP4
 * encoder surface, or one offscreen frame saved as JPEG), then release and the listener callback.
 * Before each frame, applyState takes the dirty flags from the shared RenderState and rebuilds the
 * textures, layout, colour and audio as needed. drawFrame then draws every piece with a matrix
 * from MatrixHelper.
 */
package nordaria.compose;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.VideoEncoder;

import nordaria.egl.EglCore;
import nordaria.egl.EglOffscreenSurface;
import nordaria.egl.EglWindowSurface;
import nordaria.encoder.VideoFrameEncoder;
import nordaria.grid2.CellLayout;
import nordaria.grid2.RotationUtil;
import nordaria.log.ErrorLogger;
import nordaria.media5.AudioPlayer;
import nordaria.util4.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ComposeTask implements Runnable {
	private FrameSource frameSource;;
    public static final int TASK_TYPE_PREVIEW = 0;
    public static final int TAKS_TYPE_COMPOSE = 1;
    
	MatrixHelper matrixHelper;
    /**
     * Guards the start handshake, the pause wait and audioPlayer, which cancel touches from
     * another thread.
     */
    Object lock = new Object();
    int mode = TASK_TYPE_PREVIEW;
    boolean running = false;
    
    // OpenGL stuff.
    EglCore eglContext;
    EglWindowSurface windowSurface;
    EglOffscreenSurface offscreenSurface;
    GlTextureRenderer renderer;
    AudioPlayer audioPlayer;
    
    private VideoEncoder mp4Encoder;
    private ArrayList<PieceHolder> pieces;
    
    VideoFrameEncoder videoEncoder;
    private CellLayout layout;
    RenderState state;
    
    int textureId = -1;
    
    private final int frameRate = 30;
    
    /**
     * One frame at 30 fps in microseconds; composeLoop stamps frame n at n times this value.
     */
    private final int frameIntervalUs = 33333;
    
    boolean cancelled = false;
    boolean stopRequested = false;
    
    private int viewWidth = 0;
    private int viewHeight = 0;
    private float scale = 1.0f;
    private float rotation = 0;
    
    private Composer composer;
    private Composer.ComposeListener listener;
    private boolean paused = false;
    
    MediaFormat outputFormat = null; 
    
    ComposeTask(Composer composer, RenderState state, int mode, Composer.ComposeListener listen) {
        this.composer = composer;
        this.state = state;
        this.mode = mode;
        this.listener = listen;
        this.matrixHelper = new MatrixHelper();
    }
    
    public void start() {
        // The lock is held before the thread starts, so the worker's notify in run cannot happen
        // until wait has released it; start returns only once run has begun.
        synchronized (lock) {
            Thread t = new Thread(this);
            t.start();
            try {
            lock.wait();
            } catch (Exception e) {
            	ErrorLogger.log(e);
            }
        }
    }

    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            // Audio stops at once here, while the drawing loop sees cancelled only after it
            // finishes its current frame.
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            lock.notifyAll();
        }
    }

    /**
     * setup sets this when composing with no frame source: one frame is rendered offscreen and
     * written as a JPEG to jpgPath instead of an MP4.
     */
    boolean snapshotOnly = false;
    String jpgPath;
    @Override
    public void run() {
        synchronized (lock) {
            // Releases the caller blocked in start before any setup work begins.
            lock.notify();
        }
        int finishCode = Composer.FINISH_CODE_NORMAL;
        this.running = true;
        // setup runs here so the EGL context is current on this worker thread, where all later GL
        // calls happen.
        this.setup();
        
        boolean success = true;
        if (this.mode == TASK_TYPE_PREVIEW) {
        	this.previewLoop();
        } else {
         	try {
         		finishCode = this.composeLoop();
        	} catch (Exception e) {
        	    finishCode = Composer.FINISH_CODE_ERROR;
        	    ErrorLogger.log(e);
        	}
        }        
        this.release();
        // In snapshot mode no encoder writes to the output path, so whatever file is there is
        // deleted; the listener then gets the JPEG path and false as its success argument.
        if (snapshotOnly) {
        	FileUtils.deleteFile(this.state.getOutputPath());
        }
        String path = snapshotOnly ? this.jpgPath : this.state.getOutputPath();
        if (this.listener != null) {
        	this.listener.onComposeFinished(this.composer, finishCode, path, snapshotOnly ? false : success);
        }
        this.running = false;
    }

    private void previewLoop() {
    	FrameTimer frameTimer = new FrameTimer();
    	
    	// Wall-clock milliseconds of the first preview frame; drawFrame receives the time elapsed
    	// since then.
    	long tmBase = 0;
    	
    	while (true) {
            synchronized (this.lock) {
                try {            		
            		// Blocks until notified, for example by the notifyAll in cancel.
            		if (this.paused) {
            			this.lock.wait();
            		}
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            
            this.applyState();
            
            int outW = state.getTextureView().getWidth();
            int outH = state.getTextureView().getHeight();
            // Draws into a square with side max(width, height) centred on the view; for example
            // 720x1280 gives side 1280 at x=-280, y=0.
            int newW = outW;
            if (outH > outW) newW = outH;           
            
            if (tmBase <= 0) {
            	tmBase = System.currentTimeMillis();
            }
            
            int newX = -(newW - outW) / 2;
            int newY = -(newW - outH) / 2;          
            this.drawFrame(System.currentTimeMillis() - tmBase, newX, newY, newW, newW);
            
            windowSurface.swapBuffers();
        	// Cancel is checked after the swap, so the frame in progress is still shown.
        	if (this.cancelled)  {
        		return;
        	}
        	// Sleeps to hold about 30 fps.
        	frameTimer.waitForNextFrame();    		
    	}

    }
    
    private int composeLoop() throws IOException {

        int finishCode = Composer.FINISH_CODE_NORMAL;
        
        long duration = 0L;
        FrameSource frameSource = this.state.getFrameSource();
        // round the duration up to a whole number of source frame intervals
        if (frameSource != null && frameSource.getFrameInterval() > 0) {
            // For example, an interval of 40000 us ends at exactly 4000000, while 33333 us needs
            // 121 steps and gives 4033293; with no usable interval the length is a flat 4 s.
            for (; duration<4*1000*1000L; duration+=frameSource.getFrameInterval()) {
            }
        } else {
            duration = 4*1000*1000L;
        }

        
        RenderState.Segment sg = this.state.getSegment();
        
    	// For a segment during a real export, a VideoFrameEncoder is prepared over the segment's
    	// range (milliseconds turned into microseconds), and its format is added to mp4Encoder
    	// before any frame is drawn.
    	if (sg != null && !this.snapshotOnly) {
    		videoEncoder = new VideoFrameEncoder(mp4Encoder, duration);
        	
    		videoEncoder.setSource(null, 0, duration, 0, sg.path, sg.startMs*1000, sg.endMs*1000, this.state.getOpacity());
    		
    		videoEncoder.prepare();
    		
    		outputFormat = videoEncoder.getOutputFormat();
    		
    		if (outputFormat != null) {
    			mp4Encoder.addTrackFormat(outputFormat);
    		}
    		
            
    	}
        
        // enter decode/encode loop
        boolean outputDone = false;
        int frameCount = 0;
        
        while (!outputDone) {
        	 

        	// State changes made between frames take effect on the next frame.
        	this.applyState();

        	 
           frameCount ++;
   
           int w = this.viewWidth;
           int h = this.viewHeight;
           
           int newW = w;
           if (h > w) {
               newW = h;
           }
           
           int newX = -(newW - w) / 2;
           int newY = -(newW - h) / 2;

           // Frame n is stamped n*33333 us and the last is clamped to duration; with duration
           // 4000000, frame 121 (4033293) becomes 4000000 and ends the loop after 121 frames.
           long dts = frameIntervalUs*frameCount;
            if (dts >= duration) {
            	dts = duration;
            	outputDone = true;
            }
           // dts/1000 passes milliseconds, the same unit the preview loop passes.
           this.drawFrame(dts/1000, newX, newY, newW, newW);        
           
           
           if (windowSurface != null) {
        	   // Microseconds times 1000 gives the nanosecond presentation time stamped on the
        	   // encoder frame.
        	   windowSurface.setPresentationTime(dts*1000);    
               windowSurface.swapBuffers();
           }
           if (offscreenSurface != null) {
               offscreenSurface.swapBuffers();
           }
           // Snapshot mode stops after the first frame; glFinish makes rendering complete before
           // the offscreen pixels are read.
           if (this.snapshotOnly && frameCount >= 1) {
        	   try {
        		   GLES20.glFinish();
        		   this.saveSnapshot();
        	   } catch (Exception e) {
        		   finishCode = Composer.FINISH_CODE_ERROR;
        		   ErrorLogger.log(e);
        	   }
        	   break;
           }
           
           // Pulls encoded output after each frame without ending the stream.
           if (mp4Encoder != null)
        	   mp4Encoder.drainEncoder(false);
           
           if (this.listener != null) {
        	   // Rendering fills the first 75% of progress, for example dts 2000000 of 4000000
        	   // reports 0.375; the segment pass reports the rest.
        	   this.listener.onProgress(dts*0.75f/duration);
           }
           // An early stop still drains and finishes the encoder below, but with the stop code.
           if (this.stopRequested) {
        	   outputDone = true;
        	   finishCode = Composer.FINISH_CODE_STOP_INITIATIVE;
        	   break;
           }
        }
        
        // true signals end of stream and drains whatever output remains.
        if (mp4Encoder != null) {
        	mp4Encoder.drainEncoder(true);
        }
        
        if (videoEncoder != null) {
        	videoEncoder.process(new VideoFrameEncoder.ProgressListener() {	 
				@Override
				public void onProgress(float rate) {
					// Maps the second pass onto 0.75 to 1.0, for example rate 0.5 gives 0.875.
					float per = 0.75f + rate * 0.25f;
					if (ComposeTask.this.listener != null) {
						ComposeTask.this.listener.onProgress(per);
					}
				}
        	});
        }
        
        if (this.listener != null) {
     	   this.listener.onProgress(1.0f);
        }
        
        return finishCode;
    }

    /**
     * Draws the background over the square viewport through renderer.drawFrame, then draws each
     * piece with its own texture, buffers and colour filter. A frame source, when set, supplies a
     * per-piece matrix for the given time; computeMatrix returns a shared scratch array, so it is
     * consumed right away by drawTexture.
     */
    private void drawFrame(long tmUs,
                           int newX,
                           int newY,
                           int newW,
                           int newH) {
        if (pieces != null && pieces.size() > 0) {
            renderer.drawFrame(newX, newY, newW, newH);
            // Uses the frame source that applyState picked up on flag 64, not the one currently in
            // the state.
            FrameSource fs = frameSource;
            // Scratch array handed to produceFrame for every piece of this frame.
            float[] matrix = new float[16];
            for (int i = 0; i < pieces.size(); i++) {
                PieceInfo pi = pieces.get(i).getPiece();
                float[] fm = null;
                if (fs != null) {
                    fm = fs.produceFrame(tmUs, matrix, this.layout, pieces.get(i), i);
                }
                float[] mMVPMatrix = matrixHelper.computeMatrix(fm,
                                                               scale,
                                                               pi.rotation,
                                                               pi.vertices, 
                                                               this.rotation);
                renderer.drawTexture(pi.textureId,
                                     pi.vertexBuffer,
                                     pi.texCoordBuffer,
                                     mMVPMatrix, 
                                     pi.colorFilter);
            }
            
            renderer.unbind();
        }
    }

    /**
     * Points every piece at one shared texture; used when the bitmap changes but the layout does
     * not.
     */
    private void assignTexture(ArrayList<PieceHolder> pieces, int textureId) {
    	if (pieces != null) {
    		for (PieceHolder ph : pieces) {
    			ph.getPiece().textureId = textureId; 
    		}
    	}
    }
   
    /**
     * Chooses the render target: preview draws to the TextureView's surface, export to the MP4
     * encoder's input surface at the state size, and snapshot to an offscreen surface of that
     * size. The surface is made current before the renderer is initialised, because GL setup needs
     * a current context.
     */
    private void setup() {
        viewWidth = state.getWidth();
        viewHeight = state.getHeight();
        eglContext = new EglCore();
        
        // Compose mode with no frame source becomes a single-frame snapshot.
        if (state.getFrameSource() == null && this.mode != TASK_TYPE_PREVIEW) {
        	this.snapshotOnly = true;
        }
        
        if (this.mode == TASK_TYPE_PREVIEW) {
            SurfaceTexture sft = state.getTextureView().getSurfaceTexture();
            Surface surface = new Surface(sft);
            windowSurface = new EglWindowSurface(eglContext, surface, false);
            windowSurface.makeCurrent();
        } else {
        	if (this.snapshotOnly) {
        		offscreenSurface = new EglOffscreenSurface(eglContext, viewWidth, viewHeight);
        		offscreenSurface.makeCurrent();
        	} else {
	            mp4Encoder = new VideoEncoder();
	            mp4Encoder.prepare(state.getOutputPath(), viewWidth, viewHeight, this.frameRate, 1, state.getBitrate());
	            windowSurface = new EglWindowSurface(eglContext, mp4Encoder.getInputSurface(), false);
	            windowSurface.makeCurrent();
        	}
        }
        renderer = new GlTextureRenderer();
        renderer.init();
    }

    /**
     * Identity with y negated, handed to buildCells for every piece layout.
     */
    static final float[] FLIP_Y_MATRIX = new float[] { 1.0f, 0f, 0f, 0f, 0f,
            -1.0f, 0f, 0f, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1.0f };
    
    private void applyState() {
    	// Reads and clears the flags together; zero means nothing changed since the previous
    	// frame, so every update below is skipped.
    	int dirtyFlags = this.state.consumeDirty();
    	if (dirtyFlags <= 0) {
    		return;
    	}
    	
    	// Bits: 2 bitmap, 4 background colour, 16 layout, 32 bitmap aspect, 64 frame source, 128
    	// orientation, 256 segment, 512 opacity.
    	boolean bDirtyBitmaps = (dirtyFlags & 2) != 0;
    	boolean bDirtyLayout =  (dirtyFlags & 16) != 0;
    	boolean bDirtyBitmapSize =  (dirtyFlags & 32) != 0;
    	boolean bDirtyColor =  (dirtyFlags & 4) != 0;
    	boolean bDirtyOrientation =  (dirtyFlags & 128) != 0;
    	boolean bDirtySegment =  (dirtyFlags & 256) != 0;
    	boolean bDirtyOpacity =  (dirtyFlags & 512) != 0;
    	
    	if (((dirtyFlags & 64) != 0)) {
    		this.frameSource = this.state.getFrameSource();
    	}
    	
    	// The old texture is deleted before the new bitmap is uploaded, so only one texture is
    	// held at a time.
    	if (bDirtyBitmaps) {
	        if (this.textureId >= 0) {
	            GLES20.glDeleteTextures(1, new int[] { this.textureId },
	                                    0);
	        }
	        this.textureId = GlUtil.createTexture(this.state.piecesBitmap, false);
    	}
    	boolean bBuildLayout = false;
    	// Rebuilding reads this.textureId, so the texture step above must run first; the new
    	// pieces then need their orientation applied again.
    	if (bDirtyLayout || bDirtyBitmapSize) {
    		this.layout = this.state.getLayout();
    		this.pieces = 
    			this.layoutPieces(this.viewWidth, this.viewHeight,
                                   this.layout, this.state.bitmapWidth,
                                   this.state.bitmapHeight);
    		bBuildLayout = true;
    		bDirtyOrientation = true;
    	}
	    // Without a rebuild, the existing pieces only take the new texture id.
	    if (bDirtyBitmaps && !bBuildLayout) {
	    	this.assignTexture(this.pieces, this.textureId);
    		bDirtyOrientation = true;
	    }
	    if (bDirtyColor) {
	    	// Color.red and the other calls split the ARGB int into 0 to 255 channels.
	    	int red = Color.red(this.state.backgroundColor);
	    	int green = Color.green(this.state.backgroundColor);
	    	int blue = Color.blue(this.state.backgroundColor);
	    	int alpha = Color.alpha(this.state.backgroundColor);
	    	renderer.setClearColor(red, green, blue, alpha);
	    }
	    this.scale = this.state.getScale();
	    if (bDirtyOrientation) {
	    	RotationUtil.applyRotation(this.pieces, this.state.getOrientation());
	    }
	    // Segment audio plays only in preview; export hands the segment to VideoFrameEncoder
	    // instead.
	    if (bDirtySegment && this.mode == TASK_TYPE_PREVIEW) {
	    	RenderState.Segment sg = this.state.getSegment();
	    	if (TextUtils.isEmpty(sg.path)) {
	    		if (this.audioPlayer != null)
	    			this.audioPlayer.release();
	    	} else {
	    		if (this.audioPlayer != null) {
	    			this.audioPlayer.setSource(sg.path, (int)sg.startMs, (int)sg.endMs);
	    		} else {
	    			this.audioPlayer = new AudioPlayer(sg.path, (int)sg.startMs, (int)sg.endMs);
	    		}
	    		this.audioPlayer.prepare();
	    		this.audioPlayer.setVolume(this.state.opacity);
	    		this.audioPlayer.start();
	    	}
	    }
	    if (bDirtyOpacity) {
	    	if (this.audioPlayer != null) {
	    		this.audioPlayer.setVolume(this.state.getOpacity());
	    	}
	    }
	    this.rotation = this.state.getRotation();
    }
    
    /**
     * Delegates to the layout, which builds cells for the view size and bitmap size using the
     * current texture id and the Y-flip matrix.
     */
    private ArrayList<PieceHolder> layoutPieces(int width, 
                                             int height,
                                             CellLayout layout, 
                                             int bitmapWidth,
                                             int bitmapHeight) {
        if (layout == null) {                
            Log.e("JigsawTask", "PiecesLayout is null");
        }
        return layout.buildCells(width, height, this.textureId,
                    bitmapWidth, bitmapHeight, FLIP_Y_MATRIX);
    }

    /**
     * Frees the renderer and surfaces, then the encoder and texture while the EGL context still
     * exists, and only then the context itself; the audio player is released under the same lock
     * cancel uses.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
        }
        if (windowSurface != null) {
            windowSurface.release();
        }
        if (offscreenSurface != null) {
            offscreenSurface.release();
        }
        if (this.mp4Encoder != null) {
            this.mp4Encoder.release();
        }
        try {
            // textureId stays -1 until applyState has created a texture.
            if (textureId >= 0) {
                GLES20.glDeleteTextures(1, new int[] { textureId },
                                        0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (eglContext != null) {
            eglContext.release();
        }
        if (this.videoEncoder != null) {
        	this.videoEncoder.release();
        }
        synchronized (lock) {
            if (this.audioPlayer != null) {
                this.audioPlayer.release();
                this.audioPlayer = null;
            }
        }
        Log.d("JigsawTask", "release all");
    }

    public boolean isRunning() {
        return this.running;
    }
    
    /**
     * "clip.mp4" becomes "clip.jpg" and "clip" becomes "clip.jpg". Only the trailing ".mp4" is
     * changed.
     */
    private void saveSnapshot() throws IOException {
    	String outputPath = this.state.getOutputPath();
    	if (outputPath.endsWith(".mp4")) {
    		this.jpgPath = outputPath.substring(0, outputPath.length() - 4) + ".jpg";
    	} else {
    		this.jpgPath = outputPath + ".jpg";
    	}
    	File file = new File(jpgPath);
    	this.offscreenSurface.saveFrame(file, 100);
    } 
}
