/*
 * Contract for a camera preview source that feeds a texture-backed SurfaceTexture; config and
 * listener are set before startPreview, and switchCamera restarts preview on another camera.
 */
package com.dalneno.videopaper.maker.videolib;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public interface CameraController {
    int MEDIA_ERROR_CAMERA_PREVIEW = 102;

    void startPreview(int surfaceId, Camera.PreviewCallback callback);

    void stopPreview();

    int getPreviewWidth();

    int getPreviewHeight();

    void switchCamera(Camera.PreviewCallback callback);

    int getCameraId();

    void setCameraId(int id);

    void setPreviewConfig(PreviewConfig config);

    void setPreviewListener(CameraPreview.PreviewListener listener);

    SurfaceTexture getSurfaceTexture();

    int getOrientation();

    /**
     * Requested preview settings; CameraPreview reads frameRate and height, and overwrites width
     * and height when no matching size exists.
     */
    class PreviewConfig {
        int width;
        int height;
        int frameRate;
        int quality;
        int flagValue;
    }
}
