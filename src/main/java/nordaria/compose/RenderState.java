/*
 * Holds settings shared between the caller's thread and the compose worker. Setters that affect
 * drawing set a bit in dirtyFlags under lock. The worker's consumeDirty takes and clears all the
 * bits at once each frame. Setters without a bit (size, bitrate, rotation, output path, texture
 * view) only store the value, which the worker reads directly.
 */
package nordaria.compose;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.TextureView;

import nordaria.grid2.CellLayout;
import nordaria.grid2.RotationUtil;

public class RenderState {
    CellLayout layout;
    String outputPath;

	Bitmap piecesBitmap;
	private int viewWidth,    viewHeight;
    private int bitrate = 3000000;
    private float rotation = 0;
    private TextureView textureView;
    FrameSource frameSource;
    Object lock = new Object();
    int dirtyFlags = 0;
	int backgroundColor = Color.WHITE;
    int bitmapWidth = 0;
    int bitmapHeight = 0;
    /**
     * Bitmap size at the last aspect change, used to decide whether a new bitmap needs a layout
     * rebuild.
     */
    int lastWidth = 0;
    int lastHeight = 0;
    float scale = 1.0f;
    float opacity = 1.0f;
    RotationUtil.RotationMode orientation = RotationUtil.RotationMode.rotate_0;
    
    Segment segment;
    
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public float getRotation() {
		return rotation;
	}
	
	public void setOrientation(RotationUtil.RotationMode orientation) {
        this.orientation = orientation;
        markDirty(128);
    }
    
    public RotationUtil.RotationMode getOrientation() {
        return this.orientation;
    }
    
    public void setScale(float scale) {
    	this.scale = scale;
        markDirty(8);
    }
    
    public float getScale() {
    	return this.scale;
    }
    
    public void setSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}
	
	public int getWidth() {
		return this.viewWidth;
	}
	
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	
	public int getBitrate() {
		return this.bitrate;
	}
	
	public int getHeight() {
		return this.viewHeight;
	}
	
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
        markDirty(4);
	}
	
    public void setLayout(CellLayout layout) {
    	this.layout = layout;
        markDirty(16);
	}
    
    public CellLayout getLayout() {
		return this.layout;
	}
    public void setOutputPath(String path) {
		this.outputPath = path;
	}
	
	public String getOutputPath() {
		return this.outputPath;
	}
	
	public void setPiecesBitmap(Bitmap bitmap) {
	    if (bitmap == null) {
	    	throw new RuntimeException("pieces bitmap is null ");
	    }
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();

		piecesBitmap = bitmap;
		// Flag 32 (rebuild layout) is set on the first bitmap and whenever the aspect ratio moves
		// by more than 0.1. After 1000x1000, a 1200x1000 bitmap (1.2) rebuilds, while a 1050x1000
		// one (1.05) only swaps the texture.
		if (this.lastWidth <= 0 || this.lastHeight <= 0) {
			markDirty(32);
			this.lastWidth = this.bitmapWidth;
			this.lastHeight = this.bitmapHeight;
		} else {
			float lastRatio = (this.lastWidth * 1.0f) / this.lastHeight;
			if (Math.abs(this.bitmapWidth * 1.0f / this.bitmapHeight - lastRatio) > 0.1) {
				markDirty(32);
				this.lastWidth = this.bitmapWidth;
				this.lastHeight = this.bitmapHeight;
			}
		}
        // Flag 2 is set for every new bitmap so the texture is uploaded again.
        markDirty(2);
	}

	public void setTextureView(TextureView tv) {
		this.textureView = tv;
	}
	
	public TextureView getTextureView() {
		return this.textureView;
	}
	
	public Segment getSegment() {
		return segment;
	}
	
	public float getOpacity() {
		return opacity;
	}

	public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
        markDirty(64);
	}
	
	public FrameSource getFrameSource() {
		return this.frameSource;
	}
	
    private void markDirty(int flags) {
        synchronized (lock) {
            dirtyFlags |= flags;
        }
    }
    private void clearDirty() {
        synchronized (lock) {
            dirtyFlags = 0;
        }
    }
    public int consumeDirty() {
        synchronized (lock) {
            // Reading and clearing inside one synchronized block means a flag set in between
            // cannot be lost; the nested lock in clearDirty is reentrant.
            int flags = dirtyFlags;
            clearDirty();
            return flags;
        }
    }
    
    public static class Segment {
    	long startMs;
    	long endMs;
    	String path;
    }
}
