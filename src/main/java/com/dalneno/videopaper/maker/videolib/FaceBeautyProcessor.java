/*
 * Adapts a FaceUnity FURenderer to BeautyProcessor: the constructor builds a renderer for up to
 * four faces, with its own EGL context and no image read-back, and each setter forwards to the
 * matching FURenderer call, doing nothing when the renderer is null. The static init forwards to
 * FURenderer.initFURenderer. The enabled flag is driven only by setMode, and FilterRenderer reads
 * it to decide whether to call processTexture. Tracking status changes from the renderer are
 * relayed to the listener set with setListener.
 */
package com.dalneno.videopaper.maker.videolib;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.util.service.ServiceManager;
import com.faceunity.FURenderer;
import com.faceunity.model.PropItem;
import com.dalneno.videopaper.maker.face.FaceParam;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBeautyProcessor implements FURenderer.OnFUDebugListener, FURenderer.OnTrackingStatusChangedListener, BeautyProcessor {

    /**
     * Texture-type flag values; initFaceUnity passes the literal 1, which equals
     * FLAG_EXTERNAL_OES_TEXTURE.
     */
    public final static int FLAG_2D_TEXTURE = 0;
    public final static int FLAG_EXTERNAL_OES_TEXTURE = 1;

    FURenderer faceUnity;
    Context context;
    FURenderer.OnTrackingStatusChangedListener listener;
    int mode = 0;
    PropItem currentItem;
    /**
     * Starts true, so the beauty stage runs until setMode picks a non-zero index.
     */
    boolean enabled = true;

    public static boolean isFaceBeautyEnabled() {
        // Returns true when the service entry or its content is missing, or when the JSON cannot
        // be parsed. Example: content {} returns true because getJSONObject throws, while
        // {"face":{}} returns false because optBoolean defaults to false.
        ServiceManager.ServiceInfo serviceInfo = ServiceManager.getInstance().getServiceInfo("VideoPaperMaker");
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.content)) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(serviceInfo.content);
            jsonObject = jsonObject.getJSONObject("face");
            return jsonObject.optBoolean("enable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public FaceBeautyProcessor(Context context) {
        this.context = context;
        initFaceUnity();
    }

    private void initFaceUnity() {
        // Registers this object as the debug and tracking-status listener, so
        // onTrackingStatusChanged is called by the renderer.
        faceUnity = new FURenderer.Builder(context)
                .maxFaces(4)
                .inputTextureType(1)
                .createEGLContext(true)
                .needReadBackImage(false)
                .setOnFUDebugListener((FURenderer.OnFUDebugListener) this)
                .setOnTrackingStatusChangedListener((FURenderer.OnTrackingStatusChangedListener) this)
                .build();
    }

    public static void init(Context context) {
       FURenderer.initFURenderer(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (faceUnity != null) {
            faceUnity.onSurfaceCreated();
            // Blur level is reset to 1.0 on every surface creation, replacing any ID_HeavyBlur
            // value set before.
            faceUnity.onBlurLevelSelected(1.0F);
        }
    }

    void setPreviewSize(int previewWidth, int previewHeight, int screenWidth, int screenHeight) {
        if (faceUnity != null) {
            faceUnity.setPreviewSize(previewWidth, previewHeight);
        }
    }

    @Override
    public void release() {
        if (faceUnity != null) {
            // faceUnity stays non-null after this, so the setters keep forwarding to it.
            faceUnity.onSurfaceDestroyed();
        }
    }

    @Override
    public void onTrackingStatusChanged(int newMode) {
        if (listener != null) {
            listener.onTrackingStatusChanged(newMode);
        }
    }

    @Override
    public void setCameraOrientation(int orientation) {
        if (faceUnity != null) {
            // Written directly before each frame; FilterRenderer sets 0 when its own filter
            // produced the texture and 1 for the raw source texture.
            faceUnity.cameraOrientation = orientation;
        }
    }

    @Override
    public int processTexture(int tex, int texOrientation, int inputTexure) {
        // -1 without a renderer, the same "no output" value FilterRenderer uses.
        return faceUnity == null ? -1 : faceUnity.onDrawFrame(tex, texOrientation, inputTexure);
    }

    public void setListener(FURenderer.OnTrackingStatusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMode(int index) {
        // Only mode 0 enables; any other index disables. FilterRenderer runs this processor when
        // it is enabled or a non-original filter is chosen.
        mode = index;
        if (this.mode == 0) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setBeautyIntensity(float intensity) {
        if (faceUnity != null) {
            faceUnity.onFilterLevelSelected(intensity);
        }
    }

    @Override
    public void setSkinBlendLevel(float intensity) {
        if (faceUnity != null) {
            faceUnity.onSkinBlendLevelSelected(intensity);
        }
    }


    @Override
    public void setBundle(String name) {
        if (faceUnity != null) {
            // FilterRenderer passes "origin" here whenever the filter type changes.
            faceUnity.onFilterNameSelected(name);
        }
    }

    @Override
    public void setBeautyParam(FaceParam.BeautyParamId id, float intensity) {
        if (faceUnity == null) {
            return;
        }
        // An id without a case here changes nothing; a null id throws NullPointerException from
        // the enum switch.
        switch (id) {
            case ID_SkinDetect:
                faceUnity.onSkinDetectSelected(intensity);
                break;
            case ID_HeavyBlur:
                faceUnity.onBlurLevelSelected(intensity);
                break;
            case ID_ColorLevel:
                faceUnity.onColorLevelSelected(intensity);
                break;
            case ID_RedLevel:
                faceUnity.onRedLevelSelected(intensity);
                break;
            case ID_EyeBright:
                faceUnity.onEyeBrightSelected(intensity);
                break;
            case ID_ToothWhiten:
                faceUnity.onToothWhitenSelected(intensity);
                break;
            case ID_EyeEnlarging:
                faceUnity.onEyeEnlargeSelected(intensity);
                break;
            case ID_CheekThinning:
                faceUnity.onCheekThinningSelected(intensity);
                break;
            case ID_IntensityChin:
                faceUnity.onIntensityChinSelected(intensity);
                break;
            case ID_IntensityForehead:
                faceUnity.onIntensityForeheadSelected(intensity);
                break;
            case ID_IntensityNose:
                faceUnity.onIntensityNoseSelected(intensity);
                break;
            case ID_IntensityMouth:
                faceUnity.onIntensityMouthSelected(intensity);
                break;
        }
    }

    @Override
    public void setItem(PropItem data) {
        if (faceUnity != null) {
            faceUnity.onEffectSelected(data);
            // Updated only when a renderer exists, so getCurrentItem returns the last effect
            // actually passed on.
            currentItem = data;
        }
    }

    public PropItem getCurrentItem() {
        return currentItem;
    }
}
