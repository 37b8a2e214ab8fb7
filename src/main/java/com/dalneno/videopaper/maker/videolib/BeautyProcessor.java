/*
 * Contract for a GL-thread beauty stage: onSurfaceCreated prepares it, processTexture turns an
 * input texture into an output texture id each frame, the setters tune filter, skin and prop
 * effects, and release tears it down.
 */
package com.dalneno.videopaper.maker.videolib;

import com.dalneno.videopaper.maker.face.FaceParam;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface BeautyProcessor {
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    int processTexture(int tex, int texOrientation, int inputTexure);

    void release();

    void setMode(int index);

    void setBeautyParam(FaceParam.BeautyParamId id, float intensity);

    void setBundle(String name);

    boolean isEnabled();

    /**
     * 设置 滤镜/美肤 程度
     */
    void setBeautyIntensity(float intensity);

    /**
     * 设置混合 素材/美肤 程度
     */
    void setSkinBlendLevel(float value);

    void setItem(com.faceunity.model.PropItem data);

    void setCameraOrientation(int orientation);
}
