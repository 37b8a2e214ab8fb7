/*
 * Stand-in for FaceUnity's renderer (com.faceunity.FURenderer; the obfuscated SDK names it
 * com.faceunity.a_2). FaceUnity is not served, so beauty and props change nothing here: every
 * frame is handed back as it came, and the settings are only kept.
 */
package com.faceunity;

import android.content.Context;

import com.faceunity.model.PropItem;

import java.util.HashMap;
import java.util.Map;

public class FURenderer {
    public static final int INPUT_2D_TEXTURE = 0;
    public static final int INPUT_EXTERNAL_OES_TEXTURE = 1;

    /** Told when face tracking finds or loses a face (status: faces tracked). */
    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    /** Debug figures of the renderer; the stand-in reports none. */
    public interface OnFUDebugListener {
        default void onFpsChange(double fps, double renderTime) {
        }
    }

    private static boolean initialized;

    /** The camera's orientation in degrees, as the camera reports it. */
    public int cameraOrientation;

    private final Context context;
    private final int maxFaces;
    private final int inputTextureType;
    private final OnTrackingStatusChangedListener trackingListener;
    private final Map<String, Float> params = new HashMap<>();
    private String filterName;
    private PropItem item;
    private int previewWidth;
    private int previewHeight;
    private boolean surfaceReady;

    /**
     * Only the context, face count, texture type and tracking listener reach the renderer, and
     * they are only kept in fields. The Builder's EGL context, read-back and debug-listener
     * settings are dropped, so no fps is ever reported, unlike FaceUnity's renderer.
     */
    private FURenderer(Builder b) {
        context = b.context;
        maxFaces = b.maxFaces;
        inputTextureType = b.inputTextureType;
        trackingListener = b.trackingListener;
    }

    /** Loads the SDK once per process; the stand-in only notes it. */
    public static void initFURenderer(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void onSurfaceCreated() {
        surfaceReady = true;
        // This reports 0 once, here. FaceUnity's renderer reports the tracked face count from
        // onDrawFrame each time it changes.
        if (trackingListener != null) {
            // No face tracking: no face is ever found.
            trackingListener.onTrackingStatusChanged(0);
        }
    }

    /**
     * This only clears the flag, whereas FaceUnity's renderer also frees its loaded items and
     * tracking here.
     */
    public void onSurfaceDestroyed() {
        surfaceReady = false;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** Draws the effects onto the frame; without FaceUnity the frame is returned unchanged. */
    public int onDrawFrame(int texture, int textureOrientation, int inputType) {
        return texture;
    }

    public void onEffectSelected(PropItem prop) {
        item = prop;
    }

    public PropItem getSelectedEffect() {
        return item;
    }

    public void onFilterNameSelected(String name) {
        filterName = name;
    }

    /**
     * FaceUnity's renderer passes each of these values to its beauty item. This stub only stores
     * them for getParam, which gives 0 for a key never set.
     */
    private void set(String key, float value) {
        params.put(key, value);
    }

    public float getParam(String key) {
        Float v = params.get(key);
        return v == null ? 0f : v;
    }

    public void onFilterLevelSelected(float level) {
        set("filter_level", level);
    }

    public void onSkinBlendLevelSelected(float level) {
        set("skin_blend", level);
    }

    public void onSkinDetectSelected(float value) {
        set("skin_detect", value);
    }

    public void onBlurLevelSelected(float level) {
        set("blur_level", level);
    }

    public void onColorLevelSelected(float level) {
        set("color_level", level);
    }

    public void onRedLevelSelected(float level) {
        set("red_level", level);
    }

    public void onEyeBrightSelected(float level) {
        set("eye_bright", level);
    }

    public void onToothWhitenSelected(float level) {
        set("tooth_whiten", level);
    }

    public void onEyeEnlargeSelected(float level) {
        set("eye_enlarging", level);
    }

    public void onCheekThinningSelected(float level) {
        set("cheek_thinning", level);
    }

    public void onIntensityChinSelected(float level) {
        set("intensity_chin", level);
    }

    public void onIntensityForeheadSelected(float level) {
        set("intensity_forehead", level);
    }

    public void onIntensityNoseSelected(float level) {
        set("intensity_nose", level);
    }

    public void onIntensityMouthSelected(float level) {
        set("intensity_mouth", level);
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private int inputTextureType = INPUT_2D_TEXTURE;
        private boolean createEGLContext;
        private boolean needReadBackImage;
        private OnFUDebugListener debugListener;
        private OnTrackingStatusChangedListener trackingListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int value) {
            maxFaces = value;
            return this;
        }

        public Builder inputTextureType(int value) {
            inputTextureType = value;
            return this;
        }

        public Builder createEGLContext(boolean value) {
            createEGLContext = value;
            return this;
        }

        public Builder needReadBackImage(boolean value) {
            needReadBackImage = value;
            return this;
        }

        public Builder setOnFUDebugListener(OnFUDebugListener listener) {
            debugListener = listener;
            return this;
        }

        public Builder setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
            trackingListener = listener;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
