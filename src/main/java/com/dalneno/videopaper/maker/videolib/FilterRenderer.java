/*
 * Runs the preview's GL filter chain: processTexture first draws the source texture through the
 * current VideoFilter from FilterManager, then may pass that result, or the raw texture when no
 * filter drew, to the BeautyProcessor. The rendering flag gates all drawing; onSurfaceCreated
 * turns it on and stopRendering and release turn it off. Filter changes set pendingFilterReset,
 * which the next processFrame applies by dropping the current filter. Filter parameter values live
 * in a static map shared by every instance.
 */
package com.dalneno.videopaper.maker.videolib;

import android.content.Context;

import com.dalneno.videopaper.maker.filter.base.VideoFilter;
import com.dalneno.videopaper.maker.filter.manager.FilterManager;
import com.dalneno.videopaper.maker.filter.manager.FilterManager.FilterItem;
import com.dalneno.videopaper.maker.filter.manager.FilterManager.FilterType;
import com.dalneno.videopaper.maker.videolib.common.PreviewProcessor;
import com.ellevan.convert.render.EffectFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterRenderer implements PreviewProcessor, EffectFilter {
    public static Map<String, Float> filterParams = new HashMap<>();

    int viewHeight;
    int viewWidth;

    int frameWidth;
    int frameHeight;

    VideoFilter filter;
    BeautyProcessor faceProcessor;

    protected boolean available = true;
    /**
     * The filter is cleared in processFrame rather than in the setters, so the drop happens
     * between frames on the drawing path.
     */
    boolean pendingFilterReset = false;
    boolean originalFilter = true;
    boolean rendering = false;

    FilterManager filterManager;
    private float[] matrix = new float[16];

    public FilterRenderer(Context context) {
        filterManager = new FilterManager();
        filterManager.init();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (filter != null) {
            filter.init();
        }

        rendering = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        updateSize();
    }

    protected void updateSize() {
        if (filter != null) {
            filter.setViewSize(viewWidth, this.viewHeight);
            filter.setFrameSize(frameWidth, frameHeight);
        }
    }

    @Override
    public int processFrame(byte[] buffer, int srcTextureId, int width, int height, float[] transformMatrix, long tms) {
        int outTexture = -1;
        if (rendering) {
            // After a reset no filter draws, so the output stays -1 until setFilterType assigns a
            // filter again.
            if (pendingFilterReset) {
                filter = null;
                pendingFilterReset = false;
            }
            if (filter != null) {
                outTexture = filter.draw(srcTextureId, transformMatrix);
            }
        }
        return outTexture;
    }

    @Override
    public void stopRendering() {
        rendering = false;
    }

    @Override
    public FilterItem getFilterItem(String type) {
        return filterManager.getFilterItem(type);
    }

    public boolean isOriginal() {
        return originalFilter;
    }

    @Override
    public void setFilterType(FilterType type) {
        if (type == FilterType.filter_ori) {
            originalFilter = true;
        } else {
            originalFilter = false;
        }
        // With a beauty processor, its bundle is reset to "origin" first; the pendingFilterReset
        // this sets is cleared again below when FilterManager returns a filter.
        if (faceProcessor != null) {
            setFilterByName("origin");
        }

        VideoFilter vf = filterManager.getFilter(type);
        if (vf == null) {
            // A type with no filter schedules the current one to be dropped at the next frame.
            pendingFilterReset = true;
        } else {
            pendingFilterReset = false;
            filter = vf;
            if (filter != null) {
                // Lets the filter call back into this renderer to re-init itself and reapply the
                // stored sizes.
                filter.setRestartTask(new FilterRestartTask(this));
            }
        }

    }

    @Override
    public void setFilterByName(String filterName) {
        if ("origin".equals(filterName)) {
            originalFilter = true;
        } else {
            originalFilter = false;
        }
        if (faceProcessor != null) {
            faceProcessor.setBundle(filterName);
        }
        pendingFilterReset = true;
    }

    @Override
    public void setFilterParam(String key, float value, boolean useFaceUnity) {
        // Stored under key in every case, but the key plays no part in routing: useFaceUnity sends
        // the value to the skin blend level, otherwise to parameter slot 0 of the current filter.
        filterParams.put(key, value);
        if (useFaceUnity) {
            if (faceProcessor != null) {
                faceProcessor.setSkinBlendLevel(value);
            }
        } else {
            if (filter != null) {
                filter.setParam(0, value);
            }
        }
    }

    @Override
    public float getFilterParamValue(String key) {
        Float value = filterParams.get(key);
        // Keys never set read as 1.0.
        return value != null ? value : 1.0f;
    }

    @Override
    public ArrayList<FilterItem> getFilterItems() {
        return filterManager.getFilterItems();
    }

    @Override
    public void setFrameSize(int previewWidth, int previewHeight, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        if (filter != null) {
            filter.setFrameSize(this.frameWidth, this.frameHeight);
        }
    }

    @Override
    public int processTexture(int textureId, float[] transformMatrix, int flag, int viewHeight, boolean saveReplace) {
        int outTexture = -1;
        if (rendering) {
            // Passes null and -1 placeholders, since processFrame only uses the texture id and
            // matrix.
            outTexture = processFrame(null, textureId, -1, -1, transformMatrix, -1);
            // The beauty stage runs when enabled or a non-original filter is chosen. Its input is
            // the filter output when one was drawn, with orientation 0, or the source texture with
            // orientation 1; e.g. a filter output of 5 is passed as 5 with orientation 0.
            if (faceProcessor != null && (faceProcessor.isEnabled() || !originalFilter)) {
                int inputTexture = outTexture >= 0 ? outTexture : textureId;
                int inputOrientation = outTexture >= 0 ? 0 : 1;
                faceProcessor.setCameraOrientation(inputOrientation);
                outTexture = faceProcessor.processTexture(inputTexture, flag, viewHeight);
            }
        }
        return outTexture;
    }

    @Override
    public void releaseResources() {
        // Re-runs surface setup with null GL arguments on the filter and beauty processor, which
        // also turns rendering back on.
        onSurfaceCreated(null, null);
        if (faceProcessor != null) {
            faceProcessor.onSurfaceCreated(null, null);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Uses the same size for frame and view, and resizes the current filter through both
        // paths.
        setFrameSize(0, 0, width, height);
        onSurfaceChanged(null, width, height);
    }

    @Override
    public void release() {
        // Drawing stops before the beauty processor releases its GL state, so processTexture
        // returns -1 afterwards.
        stopRendering();
        if (faceProcessor != null) {
            faceProcessor.release();
        }
    }

    public void setFaceProcessor(BeautyProcessor processor) {
        this.faceProcessor = processor;
    }
}
