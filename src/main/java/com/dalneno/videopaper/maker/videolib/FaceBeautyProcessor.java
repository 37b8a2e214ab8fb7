package com.dalneno.videopaper.maker.videolib;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.util.service.ServiceManager;
import com.dalneno.videopaper.maker.face.FaceParam;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards BeautyProcessor calls to faceUnity and registers itself as both library callbacks.
 * Every call is a no-op, or returns -1, while faceUnity is null.
 */
public class FaceBeautyProcessor implements com.faceunity.a_2.c_2, com.faceunity.a_2.e, BeautyProcessor {

    public final static int FLAG_2D_TEXTURE = 0;
    public final static int FLAG_EXTERNAL_OES_TEXTURE = 1;

    com.faceunity.a_2 faceUnity;
    Context context;
    com.faceunity.a_2.e listener;
    int mode = 0;
    com.faceunity.a.a_2 currentItem;
    boolean enabled = true;

    /**
     * Remote switch. A missing or empty "VideoPaperMaker" config, malformed JSON or a missing
     * "face" object give true. A "face" object without "enable" gives false, because optBoolean
     * defaults to false.
     */
    public static boolean isFaceBeautyEnabled() {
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
        faceUnity = new com.faceunity.a_2.a_3(context)
                .a(4)
                .b(1)
                .a(true)
                .b(false)
                .a((com.faceunity.a_2.c_2) this)
                .a((com.faceunity.a_2.e) this)
                .a();
    }

    public static void init(Context context) {
       com.faceunity.a_2.a(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (faceUnity != null) {
            faceUnity.a();
            faceUnity.d(1.0F);
        }
    }

    /**
     * Only the preview dimensions are passed on; the screen size arguments are ignored.
     */
    void setPreviewSize(int previewWidth, int previewHeight, int screenWidth, int screenHeight) {
        if (faceUnity != null) {
            faceUnity.a(previewWidth, previewHeight);
        }
    }

    @Override
    public void release() {
        if (faceUnity != null) {
            faceUnity.b();
        }
    }

    /**
     * Mode-change callback is passed to the setListener listener and dropped if none is set.
     */
    @Override
    public void a(int newMode) {
        if (listener != null) {
            listener.a(newMode);
        }
    }

    @Override
    public void setCameraOrientation(int orientation) {
        if (faceUnity != null) {
            faceUnity.a = orientation;
        }
    }

    @Override
    public int processTexture(int tex, int texOrientation, int inputTexure) {
        // -1 means no output texture, the same sentinel FilterRenderer uses.
        return faceUnity == null ? -1 : faceUnity.a(tex, texOrientation, inputTexure);
    }

    public void setListener(com.faceunity.a_2.e listener) {
        this.listener = listener;
    }

    @Override
    public void setMode(int index) {
        // Only mode 0 enables; any other index disables. FilterRenderer runs this processor when
        // it is disabled or a non-original filter is chosen.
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
            faceUnity.c(intensity);
        }
    }

    @Override
    public void setSkinBlendLevel(float intensity) {
        if (faceUnity != null) {
            faceUnity.a(intensity);
        }
    }


    @Override
    public void setBundle(String name) {
        if (faceUnity != null) {
            faceUnity.a(name);
        }
    }

    @Override
    public void setBeautyParam(FaceParam.BeautyParamId id, float intensity) {
        if (faceUnity == null) {
            return;
        }
        // Ids not listed here are ignored.
        switch (id) {
            case ID_SkinDetect:
                faceUnity.b(intensity);
                break;
            case ID_HeavyBlur:
                faceUnity.d(intensity);
                break;
            case ID_ColorLevel:
                faceUnity.e(intensity);
                break;
            case ID_RedLevel:
                faceUnity.f(intensity);
                break;
            case ID_EyeBright:
                faceUnity.g(intensity);
                break;
            case ID_ToothWhiten:
                faceUnity.h(intensity);
                break;
            case ID_EyeEnlarging:
                faceUnity.i(intensity);
                break;
            case ID_CheekThinning:
                faceUnity.j(intensity);
                break;
            case ID_IntensityChin:
                faceUnity.k(intensity);
                break;
            case ID_IntensityForehead:
                faceUnity.l(intensity);
                break;
            case ID_IntensityNose:
                faceUnity.m(intensity);
                break;
            case ID_IntensityMouth:
                faceUnity.n(intensity);
                break;
        }
    }

    @Override
    public void setItem(com.faceunity.a.a_2 data) {
        // currentItem is updated only when the item actually reaches faceUnity.
        if (faceUnity != null) {
            faceUnity.a(data);
            currentItem = data;
        }
    }

    public com.faceunity.a.a_2 getCurrentItem() {
        return currentItem;
    }
}
