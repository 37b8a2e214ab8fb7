/*
 * Public front end that collects settings into one RenderState and runs them through a
 * ComposeTask, either as a live preview on a TextureView or as an export to a file. Setters only
 * update the shared state, and a running task picks the change up on its next frame. Starting a
 * preview or export first cancels the task still held. Results come back through ComposeListener
 * with one of the FINISH_CODE values.
 */
package nordaria.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

import nordaria.grid2.CellLayout;
import nordaria.grid2.RotationUtil;

public class Composer {    
    public static final int FINISH_CODE_ERROR = 1;
    public static final int FINISH_CODE_NORMAL = 0;
    public static final int FINISH_CODE_STOP_INITIATIVE = 3;

    private Context context;
    RenderState state;
    
    ComposeTask task;
    
    public Composer(Context context) {
    	this.context = context;
    	this.state = new RenderState();
    }

    public void setBackgroundColor(int color) {
    	this.state.setBackgroundColor(color);
    }
    
    public void setOrientation(RotationUtil.RotationMode orientation) {
    	this.state.setOrientation(orientation);
    }
    
    public void setSticker(Bitmap bitmap) {
    	this.state.setPiecesBitmap(bitmap);
    }
    
    public void setLayout(CellLayout cl) {
    	this.state.setLayout(cl);
    }
    
    public void setOutputSize(int width, int height) {
    	this.state.setSize(width, height);
    }
    
    public void setSpacing(float scale) {
    	this.state.setScale(scale);
    }

    public void startPreview(TextureView tv) {
    	stopPreview();
    	this.state.setTextureView(tv);
    	// start blocks until the worker thread has started. Each start replaces task, so stopPreview
    	// reaches only the latest one.
    	this.task = new ComposeTask(this, this.state, ComposeTask.TASK_TYPE_PREVIEW, null);
    	this.task.start();
    }

    public void compose(String path, ComposeListener listener) {
    	stopPreview();
    	this.task = new ComposeTask(this, this.state, ComposeTask.TAKS_TYPE_COMPOSE, listener);
    	// Set before start because setup on the worker thread reads the output path.
    	this.state.setOutputPath(path);
    	this.task.start();
    }
    
    public void setBitrateKbps(int bitrateKbps) {
    	// Kilobits to bits per second, for example 3000 becomes 3000000.
    	this.state.setBitrate(bitrateKbps*1000);
    }
    
    public void stopPreview() {
    	if (this.task != null) {
    		this.task.cancel();
    	}
    }
    
    public void setFrameSource(FrameSource fs) {
    	this.state.setFrameSource(fs);
    }
    
    public void setRotation(float degree) {
    	this.state.setRotation(degree);
    }
    
    /**
     * True while the latest task, preview or export, is inside run.
     */
    public boolean isPreviewing() {
    	return this.task == null ? false : this.task.isRunning();
    }
    
    public static interface ComposeListener {
    	/**
    	 * Progress runs from 0 to 1; in compose mode 0.75 marks the end of frame rendering.
    	 */
    	public void onProgress(float precent);
    	public void onComposeFinished(Composer source, int code, String path, boolean success);
    }
}
