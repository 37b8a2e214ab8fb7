/*
 * Opens an android.hardware.Camera, picks frame rate, preview size, focus, white balance and
 * vendor keys from the requested PreviewConfig, and streams frames into a SurfaceTexture built on
 * the caller's GL texture id. setPreviewConfig has to come before startPreview because
 * configureParameters reads config. The previewing flag turns startPreview into a no-op until
 * stopPreview releases the camera, and switchCamera relies on that pair to reopen another id with
 * the same texture. With useBuffer, three reusable NV21 buffers feed the preview callback.
 */
package com.dalneno.videopaper.maker.videolib;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.videopaper.maker.recorder.RecorderConfigProvider;
import com.dalneno.videopaper.maker.videolib.util.PathValidator;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CameraPreview implements CameraController {
    /**
     * Chosen preview width, static and never reset here, so it is shared by all instances and each
     * sizing pass starts from the last chosen width.
     */
    public static int previewWidth = 0;

    protected Camera camera;
    protected Parameters parameters;

    protected int cameraId = 0; // 要打开的摄像头ID

    /**
     * GL texture id that the SurfaceTexture wraps; 0 means startPreview creates no SurfaceTexture.
     */
    protected int textureId = 0;
    /**
     * Kept as-is when the device reports no frame rate list, so 20 or the last chosen rate is
     * applied.
     */
    protected int frameRate = 20;
    protected List<Size> supportedSizes;
    protected PreviewListener listener;
    protected SurfaceTexture surfaceTexture;

    PreviewConfig config;

    /**
     * When false, setupCallback never runs and the callback passed to startPreview is ignored.
     */
    boolean useBuffer = false;
    private byte[][] buffers;
    /**
     * Set before the camera is opened and not cleared on failure, so after a failed start further
     * startPreview calls do nothing until stopPreview.
     */
    boolean previewing = false;

    public CameraPreview(boolean useBuffer) {
        this.parameters = null;
        this.useBuffer = useBuffer;
    }

    @Override
    public void startPreview(int surfaceId, Camera.PreviewCallback callback) {
        // Stored even when already previewing, so a later switchCamera reopens onto the same
        // texture.
        this.textureId = surfaceId;
        if (!previewing) {
            previewing = true;
            try {
                if (cameraId == 0) {
                    // Camera.open() without an id opens the first back-facing camera.
                    camera = Camera.open();
                } else {
                    camera = Camera.open(cameraId);
                }
                camera.setDisplayOrientation(90);

                // supportedSizes must be filled before configureParameters, which searches it for
                // a size matching config.height.
                parameters = camera.getParameters();
                supportedSizes = parameters.getSupportedPreviewSizes();
                configureParameters();
                camera.setParameters(parameters);

                if (useBuffer) {
                    setupCallback(callback);
                }

                // Releases the SurfaceTexture left from a previous start before a new one is made.
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                try {
                    if (textureId != 0) {
                        if (surfaceTexture != null) {
                            surfaceTexture.release();
                        }
                        surfaceTexture = new SurfaceTexture(textureId);
                        camera.setPreviewTexture(surfaceTexture);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                camera.startPreview();


                if (listener != null) {
                    // Reports the size configureParameters chose, which can be the 640 by 360
                    // fallback rather than the requested size.
                    listener.onPreviewSize(previewWidth, config.height);
                }
            } catch (final Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onPreviewError(MEDIA_ERROR_CAMERA_PREVIEW);
                }
                Log.e("jianxi", "startPreview fail :" + e.getMessage());
            }
        }
    }

    /* 停止预览并释放相机 ***/
    @Override
    public void stopPreview() {
        // Texture and both callback kinds are detached before release; the camera reference is
        // dropped and previewing cleared even if a step throws.
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallbackWithBuffer(null);
                camera.setPreviewCallback(null);
                camera.release();
                this.camera = null;
            } catch (Exception e) {
                Log.e("jianxi", "stopPreview...");
            }
            this.camera = null;
        }
        previewing = false;
    }

    @Override
    public int getPreviewWidth() {
        // parameters stays null until startPreview has run, so calling this earlier throws
        // NullPointerException.
        return parameters.getPreviewSize().width;
    }

    @Override
    public int getPreviewHeight() {
        return parameters.getPreviewSize().height;
    }

    protected void setupCallback(Camera.PreviewCallback callback) {
        if (useBuffer) {
            Size size = parameters.getPreviewSize();
            if (size != null) {
                // Size of one NV21 frame, 12 bits per pixel; for 1280 by 720 this is 921600 * 3 /
                // 2 = 1382400 bytes.
                int flen = ((size.width * size.height) * 3) / 2;
                try {
                    // Reused on every restart and switch, and allocated again only when a preview
                    // size needs larger buffers.
                    if (buffers == null || buffers[0].length < flen) {
                        buffers = new byte[3][flen];
                    }
                    camera.setPreviewCallbackWithBuffer(callback);
                    // Android delivers frames only while a queued buffer is free, so the callback
                    // has to hand each buffer back with addCallbackBuffer to keep frames flowing.
                    camera.addCallbackBuffer(buffers[0]);
                    camera.addCallbackBuffer(buffers[1]);
                    camera.addCallbackBuffer(buffers[2]);

                } catch (Exception e) {
                    Log.e("jianxi", "startPreview...setPreviewCallback...", e);
                }
                Log
                        .e("jianxi", "startPreview...setPreviewCallbackWithBuffer..." + "width:"
                                + size.width + " height:" + size.height);
            } else {
                // Without a known preview size the unbuffered callback is used instead.
                camera.setPreviewCallback(callback);
            }
        }
    }

    protected void configureParameters() {
        if (parameters == null)
            return;

        // Uses the requested rate when supported, else the highest supported rate below it, else
        // the lowest; with supported 15, 24, 30 a request of 25 gives 24 and a request of 10 gives
        // 15.
        List<Integer> frameRates = parameters.getSupportedPreviewFrameRates();
        if (frameRates != null) {
            if (!frameRates.contains(config.frameRate)) {
                Collections.sort(frameRates);
                boolean contain = false;
                for (int i = frameRates.size() - 1; i >= 0; i--) {
                    if (frameRates.get(i) <= config.frameRate) {
                        frameRate = frameRates.get(i);
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    frameRate = frameRates.get(0);
                }
            } else {
                frameRate = config.frameRate;
            }
        }
        parameters.setPreviewFrameRate(frameRate);

        boolean contains = false;
        // Keeps sizes whose height equals config.height, skipping widths flagged by
        // isUnsupportedWidth. Since previewWidth only grows, the result is the widest such width
        // not below its starting value, or the widest such width when none reaches it.
        int widest = 0;
        for (int i = this.supportedSizes.size() - 1; i >= 0; i--) {
            Size size = this.supportedSizes.get(i);
            if (size.height == config.height && !RecorderConfigProvider.isUnsupportedWidth(size.width)) {
                widest = Math.max(widest, size.width);
            }
            if (size.height == config.height && size.width >= previewWidth) {
                // 跳过部分机型导致的问题，不支持的宽度
                if (!RecorderConfigProvider.isUnsupportedWidth(size.width)) {
                    previewWidth = size.width;
                    contains = true;
                }
            }
        }
        // Example: previewWidth 1280 from an earlier pass and only a 960 size at the requested
        // height; no width reaches 1280, so widest gives 960.
        if (!contains && widest > 0) {
            previewWidth = widest;
            contains = true;
        }
        if (!contains) {
            Log.e(getClass().getSimpleName(), "\u4f20\u5165\u9ad8\u5ea6\u4e0d\u652f\u6301\u6216\u672a\u627e\u5230\u5bf9\u5e94\u5bbd\u5ea6,\u8bf7\u6309\u7167\u8981\u6c42\u91cd\u65b0\u8bbe\u7f6e\uff0c\u5426\u5219\u4f1a\u51fa\u73b0\u4e00\u4e9b\u4e25\u91cd\u95ee\u9898");
            // With no size at the requested height, the preview is set to 640 by 360, because
            // config.height is changed before setPreviewSize reads it.
            previewWidth = 640;
            config.width = 480;
            config.height = 360;
        }
        parameters.setPreviewSize(previewWidth, config.height);
        // NV21 matches the width * height * 3 / 2 buffer length used in setupCallback.
        parameters.setPreviewFormat(ImageFormat.NV21);

        String focusMode = chooseFocusMode();
        // Applied only when chooseFocusMode found a mode and it passes PathValidator.isValid; a
        // null result leaves the device default.
        if (PathValidator.isValid(focusMode)) {
            parameters.setFocusMode(focusMode);
        }

        // auto
        if (supports(parameters.getSupportedWhiteBalance(), Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
        }

        // Vendor keys: stabilization is enabled only when the device advertises the string "true".
        if ("true".equals(parameters.get("video-stabilization-supported"))) {
            // enable video stabilization
            parameters.set("video-stabilization", "true");
        }

        // The cam_mode and cam-mode keys are set on every model except the three listed.
        if (!ScreenUtils.matchesModel("GT-N7100", "GT-I9308", "GT-I9300")) {
            // video camera mode
            parameters.set("cam_mode", 1);
            parameters.set("cam-mode", 1);
        }
    }

    /**
     * Preference order: continuous picture for the listed models when supported, then continuous
     * video, then auto, else null.
     */
    private String chooseFocusMode() {
        if (this.parameters != null) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3"))
                    && supports(supportedFocusModes, Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }
            if (supports(supportedFocusModes, Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                return Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            if (supports(supportedFocusModes, Parameters.FOCUS_MODE_AUTO)) {
                return Parameters.FOCUS_MODE_AUTO;
            }
        }
        return null;
    }

    private boolean supports(List<String> supportedValues, String value) {
        // Null-tolerant, because the Camera.Parameters getters can return null lists.
        return supportedValues != null && supportedValues.contains(value);
    }

    @Override
    public void switchCamera(Camera.PreviewCallback callback) {
        // Toggles between ids 0 and 1; any id other than 0 switches to 0.
        if (cameraId == 0) {
            switchToCamera(1, callback);
        } else {
            switchToCamera(0, callback);
        }
    }

    public void switchToCamera(int camera, Camera.PreviewCallback callback) {
        // Only ids 0 and 1 are accepted, others are ignored. The stop must come first, because
        // startPreview does nothing while previewing is still true.
        switch (camera) {
            case 0:
            case 1:
                cameraId = camera;
                stopPreview();
                startPreview(textureId, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public void setPreviewConfig(PreviewConfig config) {
        this.config = config;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setPreviewListener(PreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the sensor orientation in degrees for cameraId without opening the camera.
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    @Override
    public void setCameraId(int cameraId) {
        // Takes effect only at the next startPreview, which opens the camera by this id.
        this.cameraId = cameraId;
    }

    /**
     * Both callbacks are invoked from inside startPreview, on the thread that called it.
     */
    public interface PreviewListener {

        void onPreviewSize(int presizeWidth, int previewHeight);

        void onPreviewError(int error);
    }
}
