/*
 * Drives camera preview and recording through OpenGL. The camera streams into an OES texture
 * wrapped by a SurfaceTexture, and each new frame or preview buffer requests a render. onDrawFrame
 * latches the frame and passes it through the preview processor and optional filter chain. It then
 * draws the frame to screen or via an offscreen framebuffer, adds a watermark if set, and feeds
 * the final texture to the record manager while recording. The preview starts only once both
 * startCamera and onSurfaceCreated have run. Overlay changes and release requests arrive as flags
 * that are applied at the start of the next frame on the GL thread.
 */
package com.dalneno.videopaper.maker.videolib;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.maker.filter.c.FilterConstants;
import com.dalneno.videopaper.maker.videolib.b.MatrixState;
import com.dalneno.videopaper.maker.videolib.b.OesTextureDrawer;
import com.dalneno.videopaper.maker.videolib.b.Texture2dDrawer;
import com.dalneno.videopaper.maker.videolib.b.TextureCreator;
import com.dalneno.videopaper.maker.videolib.util.FileDeleter;
import com.dalneno.videopaper.maker.videolib.util.PathValidator;
import com.dalneno.videopaper.maker.videolib.c.PreviewProcessor;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;
import com.dalneno.videopaper.maker.videolib.model.RecordSession;
import com.ellevan.convert.ConvertSurfaceCallback;
import com.ellevan.convert.GlUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL callbacks below run on the GLSurfaceView render thread; releaseAndPause and the overlay
 * flags are how other threads hand GL work to it.
 */
public class VideoRecordRenderer
        implements SurfaceTexture.OnFrameAvailableListener,
        Camera.PreviewCallback,
        CameraPreview.PreviewListener,
        FrameSource.FrameListener {

    /**
     * Refreshed from the SurfaceTexture each frame; used to draw the camera texture, and to record
     * it when no framebuffer is used.
     */
    private final float[] textureMatrix = new float[16];
    /**
     * Set to identity in the constructor; it goes to the preview processor and is used to draw and
     * record the offscreen texture.
     */
    private final float[] previewMatrix = new float[16];
    /**
     * Reset to identity on every surface change and passed as the second matrix to both drawers.
     */
    private float[] drawMatrix = new float[16];
    SurfaceTexture surfaceTexture;
    GLSurfaceView glView;
    CameraController cameraManager;
    RecordSession recordSession;
    protected CameraPreview.PreviewListener frameListener;
    protected RecordStatusListener statusListener;
    protected boolean started;
    protected boolean glReady;
    private int surfaceWidth = 1280;           // GLSurfaceView 宽
    private int surfaceHeight = 720;          // GLSurfaceView 高
    /**
     * These defaults hold until onPreviewSize replaces them with the camera's real preview size;
     * startRecording swaps them for 90/270 orientations.
     */
    private int videoWidth = 1280;           // 相机预览/录像宽度
    private int videoHeight = 720;          // 相机预览/录像高度
    /**
     * Passed to the CameraPreview constructor and checked in onPreviewSize; while false, this
     * renderer registers itself as the SurfaceTexture's frame-available listener.
     */
    boolean listenerAttached = false;
    PreviewProcessor previewProcessor;
    /**
     * 录像运行标志位，启动录像时{@link VideoRecordRenderer#startRecording()} 为true
     * 停止录像时{@link VideoRecordRenderer#stopRecording()} 标为false
     *
     */
    protected volatile boolean recording;
    /**
     * Created on the first startRecording and reused afterwards; stopRecording expects it to
     * exist.
     */
    RecordManager recordManager;
    /**
     * External OES texture the camera streams into, created in onSurfaceCreated and reset to 0 by
     * releaseGlResources.
     */
    int oesTextureId;
    int offscreenTextureId;
    /**
     * Taken from configure and handed to a new RecordSession, so configure must run before
     * initRecordSession for the session to get it.
     */
    int frameRate;
    // 缓存最近一帧预览数据
    private byte[] previewBuffer;
    FaceBeautyProcessor filterChain;
    float[] identityMatrix = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };
    /**
     * When true, each frame is drawn offscreen first and then copied to the screen;
     * onSurfaceChanged rebuilds the framebuffer at the new size.
     */
    boolean useFramebuffer = false;
    // 叠加图
    Rect overlayRect;
    ConvertSurfaceCallback.WatermarkFilter overlayFilter;
    float overlayX;
    /**
     * Set by markFilterRelease and cleared by onDrawFrame once the overlay filter is released.
     */
    public int pendingFlags = 0; // 第 0 位：释放叠加滤镜
    /**
     * Set by setOverlay; onDrawFrame rebuilds the overlay filter on the GL thread and clears it.
     */
    boolean overlayDirty = false;

    float overlayY;
    float[] overlayMatrix;
    String overlayPath;
    private OesTextureDrawer textureDrawer;
    private Texture2dDrawer externalDrawer;
    private MatrixState frameState = new MatrixState();
    int framebufferId;

    /**
     * Creates the camera controller with listenerAttached still false; the drawers and textures
     * wait for onSurfaceCreated, where a GL context exists.
     */
    public VideoRecordRenderer (FilterRenderer processor, GLSurfaceView glView, FaceBeautyProcessor filterChain) {
        previewProcessor = processor;
        this.glView = glView;
        cameraManager = new CameraPreview(listenerAttached);
        Matrix.setIdentityM(previewMatrix, 0);
        this.filterChain = filterChain;
    }

    /**
     * 摄像头数据来到，触发渲染，直接上屏显示
     *
     * @param surfaceTexture the texture with a new frame
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only requests a render; the image is latched later by updateTexImage in onDrawFrame on
        // the GL thread.
        glView.requestRender();
    }

    /**
     * 设置摄像机方向
     *
     * @param id 摄像头 id
     */
    public void setCameraId(int id) {
        cameraManager.setCameraId(id);
    }

    /**
     * 开始录像
     *
     * @return 录像片段
     */
    public RecordSession.Segment startRecording() {
        // 启动录像的同时，启动音频录制
        if (recordManager == null) {
            // The manager and its result forwarder are built once and kept for later recordings.
            recordManager = new RecordManager(glView);
            RecordManager.RecordResultListener resultListener = new RecordEventForwarder(this);
            recordManager.setResultListener(resultListener);
        }
        RecordSession.Segment segment = null;
        // A segment is created and the recording flag raised only when initRecordSession has built
        // a session.
        if (null != recordSession) {
            segment = recordSession.createSegment(cameraManager.getCameraId(),".ts");
            recording = true;
        }
        if (!TextUtils.isEmpty(overlayPath)) {
            recordManager.setOverlay(overlayPath, overlayRect, overlayX, overlayY, overlayMatrix);
        }
        // 按方向写入分辨率：方向为 90/270 时交换宽高
        int orientation = cameraManager.getOrientation();
        int vw = videoWidth, vh = videoHeight;
        // Example: orientation 90 gives 90/90 = 1, which is odd, so a 1280x720 preview is captured
        // as 720x1280; 0 and 180 keep 1280x720.
        if ((orientation / 90) % 2 == 0) {
            recordManager.startCapture( recordSession.getSessionPath(),vw,vh);
        } else {
            recordManager.startCapture( recordSession.getSessionPath(),vh,vw);
        }
        return segment;
    }

    /**
     * 停止录像
     */
    public void stopRecording() {
        // Cleared first so onDrawFrame stops feeding frames before the capture is stopped.
        recording = false;

        if (null != this.recordSession) {
            RecordSession.Segment segment = this.recordSession.currentSegment();
            // Closes the open segment with its wall-clock length. For example, start 1000 ms and
            // end 4500 ms give 3500, and the trimmed length starts as that full duration with zero
            // offset.
            if (null != segment && segment.recording) {
                segment.recording = false;
                segment.endTime = System.currentTimeMillis();
                segment.durationMs = (int) (segment.endTime - segment.startTime);
                segment.startOffset = 0;
                segment.trimmedDuration = segment.durationMs;
            }
        }

        recordManager.stopCapture();
        if (null != this.statusListener) {
            this.statusListener.onRecordStopped();
        }
    }

    @Override
    public void onPreviewFrame(byte[] buffer, Camera cam) {
        // Keeps the buffer for the preview processor and returns it to the camera's callback queue
        // for the next frame, then asks for a render.
        this.previewBuffer = buffer;
        cam.addCallbackBuffer(buffer);
        glView.requestRender();
    }

    /**
     * 打开相机，调用完需要调用{@link #closeCamera()}
     */
    public void startCameraPreview() {
        // Does nothing until startCamera sets started; it binds the preview to oesTextureId, which
        // onSurfaceCreated creates.
        if (started) {
            cameraManager.startPreview(oesTextureId, this);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread each time the surface's EGL context is created, so the drawers and
        // OES texture are made here.
        textureDrawer = new OesTextureDrawer();
        externalDrawer = new Texture2dDrawer();
        oesTextureId = TextureCreator.create(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // glReady and started together gate the preview: whichever of this method or startCamera
        // runs second starts it.
        glReady = true;
        if (started) {
            startCameraPreview();
        }
        previewProcessor.onSurfaceCreated(gl, config);
        if (filterChain != null) {
            filterChain.onSurfaceCreated(gl, config);
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 记录surface大小并设置viewport
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // 恢复默认矩阵
        Matrix.setIdentityM(drawMatrix, 0);

        previewProcessor.onSurfaceChanged(gl, width, height);

        // 重置矩阵状态
        frameState.reset();
        // The offscreen texture is sized to the surface, so a size change needs a new framebuffer.
        if (useFramebuffer) {
            deleteFramebuffer();
            createFramebuffer();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Overlay changes from other threads are applied here so the filter is built and released
        // while the GL context is current.
        if (overlayDirty) {
            buildOverlayFilter();
            overlayDirty = false;
        }
        if ((pendingFlags & 1) == 1) {
            if (overlayFilter != null) {
                overlayFilter.release();
            }
            overlayFilter = null;
            pendingFlags &= ~1; // 消费该标志
        }
        // Nothing is drawn until onPreviewSize has supplied the camera's SurfaceTexture.
        if (surfaceTexture != null) {
            try {
                // Latches the newest camera image into oesTextureId; if latching throws, the whole
                // frame is skipped.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
            } catch (Exception e) {
                return;
            }
            int touchTex = oesTextureId;
            // The preview processor may return its own 2D texture. A result of 0 or below means no
            // output, so the raw camera texture is used and flagged as OES.
            int outTex = previewProcessor.processFrame(previewBuffer, oesTextureId, videoWidth, videoHeight, previewMatrix, surfaceTexture.getTimestamp());
            float[] frameMatrix = textureMatrix;
            boolean oesOut = false;
            if (outTex <= 0) {
                outTex = touchTex;
                oesOut = true;
            }
            // 按输入纹理类型设置滤镜（0=2D 纹理，1=OES 纹理）
            if (filterChain != null && oesOut) {
                filterChain.setCameraOrientation(1);
            } else if (filterChain != null) {
                filterChain.setCameraOrientation(0);
            }
            // A negative id from the filter chain means no output, so the previous texture and its
            // OES flag carry through. For example, processor 0 and chain -1 give the camera
            // texture, drawn with the OES drawer.
            int filtered = filterChain != null ? filterChain.processTexture(outTex, videoWidth, videoHeight) : -1;
            int finalTex = filtered >= 0 ? filtered : outTex;
            oesOut = filtered >= 0 ? false : oesOut;
            // With a framebuffer, the frame and overlay are drawn offscreen first.
            if (useFramebuffer) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // 绘制时使用textureMatrix（经surfaceTexture转换的矩阵）
            if (oesOut) {
                textureDrawer.draw(finalTex, textureMatrix, drawMatrix);
            } else {
                externalDrawer.draw(finalTex, textureMatrix, drawMatrix);
            }
            // The overlay filter's begin and end run after the frame is drawn, into the same bound
            // framebuffer.
            if (overlayFilter != null) {
                overlayFilter.begin();
                overlayFilter.end();
            }

            if (useFramebuffer) {
                //切换到默认的帧缓冲
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                // Copies the offscreen result to the screen; from here recording uses that 2D
                // texture and previewMatrix instead of the camera transform.
                externalDrawer.draw(offscreenTextureId, previewMatrix, drawMatrix);
                finalTex = offscreenTextureId;
                frameMatrix = previewMatrix;
                oesOut = false;
            }
            // Frames reach the encoder only while recording is set and a manager exists, stamped
            // with the SurfaceTexture time in nanoseconds.
            if (recordManager != null && recording) {
                // 录制使用当前帧对应的纹理矩阵
                recordManager.feedFrame(finalTex, frameMatrix, surfaceTexture.getTimestamp(), oesOut ? 1 : 0);
            }
        }
    }

    /**
     * 恢复渲染
     */
    public void resumeRender() {
        glView.onResume();
    }


    /**
     * 显示渲染画面
     */
    public void resumeRenderIfAttached() {
        if (null != glView) {
            glView.onResume();
        }
    }


    /**
     * 暂停渲染画面，不对相机操作
     */
    public void pauseRender() {
        if (null != glView) {
            glView.onPause();
        }
    }

    /**
     * 暂停渲染画面，释放资源
     */
    public void releaseAndPause() {
        // Queues releaseGlResources onto the GL thread and waits at most one second. The view is
        // paused whether the release finished, timed out or the wait was interrupted.
        CountDownLatch latch = new CountDownLatch(1);
        glView.queueEvent(new ReleaseTask(this, latch));
        try {
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        glView.onPause();
    }

    /**
     * 释放资源
     */
    final void releaseGlResources() {
        // Must run on the GL thread, as ReleaseTask does. Clearing glReady makes a later
        // startCamera wait for onSurfaceCreated to recreate the texture.
        glReady = false;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTextureId}, 0);
            oesTextureId = 0;
        }
        if (textureDrawer != null) {
            textureDrawer.release();
            textureDrawer = null;
        }
        previewProcessor.release();
        /*绘制列表释放*/
        if (filterChain != null) {
            filterChain.release();
        }
    }

    /**
     * 创建录像会话，输出目录已存在时先删除再重建
     *
     * @param sessionName 会话名
     * @param outputDir   输出目录
     * @return 会话是否可用
     */
    public boolean initRecordSession(String sessionName, String outputDir) {
        // Any directory or file already at outputDir is deleted before mkdirs, and a session is
        // created only when mkdirs succeeds.
        if (PathValidator.isValid(outputDir)) {
            File file = new File(outputDir);
            if (file != null) {
                if (file.exists()) {
                    if (file.isDirectory()) {
                        FileDeleter.deleteDirectory(file);
                    } else {
                        FileDeleter.deleteFile(file);
                    }
                }
                if (file.mkdirs()) {
                    recordSession = new RecordSession(sessionName, outputDir, frameRate);
                }
            }
        }
        // True whenever any session exists, including one kept from an earlier call when this
        // attempt failed.
        return recordSession != null;
    }

    /**
     * 指定录像配置，帧率、宽高等
     *
     * @param config
     */
    public void configure(MediaRecorderConfig config) {
        // Copies the recorder settings into the camera's preview config and keeps frameRate for
        // the next RecordSession.
        CameraController.PreviewConfig cfg = new CameraController.PreviewConfig();
        cfg.frameRate = config.getFrameRate();
        cfg.flagValue = config.getFlagValue();
        cfg.height = config.getHeight();
        cfg.width = config.getWidth();
        cfg.quality = config.getQuality();
        frameRate = cfg.frameRate;
        cameraManager.setPreviewConfig(cfg);
    }

    /**
     * 设置录像机状态监听，录像结果，自动停止提示等
     *
     * @param listener
     */
    public void setStatusListener(RecordStatusListener listener) {
        this.statusListener = listener;
    }


    /**
     * 设置帧缓冲监听，如果要自己处理相机数据可以设置此监听
     *
     * @param listener
     */
    public void setFrameListener(CameraPreview.PreviewListener listener) {
        // The renderer registers itself with the camera and forwards preview size and errors to
        // the given listener. onPreviewSize and onPreviewError use that listener, so set it before
        // the preview starts.
        frameListener = listener;
        cameraManager.setPreviewListener(this);
    }

    /**
     * 关闭相机并重置状态
     */
    public void shutdown() {
        // With both flags reset, the preview restarts only after both startCamera and a new
        // onSurfaceCreated.
        closeCamera();
        started = false;
        glReady = false;
    }


    /**
     * 启动摄像头，调用完了需要调用{@link #closeCamera()}
     */
    public void startCamera() {
        started = true;
        if (glReady) {
            startCameraPreview();
        }
    }

    @Override
    public void onPreviewSize(int width, int height) {
        // The camera's SurfaceTexture becomes visible to onDrawFrame here.
        surfaceTexture = cameraManager.getSurfaceTexture();
        if (!listenerAttached) {
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        // 记录相机预览宽高
        videoWidth = cameraManager.getPreviewWidth();
        videoHeight = cameraManager.getPreviewHeight();
        // The processor is given a fixed 90, while the filter chain below gets the controller's
        // reported orientation.
        previewProcessor.setPreviewSize(cameraManager.getCameraId(), 90, videoWidth, videoHeight);

        frameListener.onPreviewSize(width, height);

        if (filterChain != null) {
            filterChain.setPreviewSize(cameraManager.getCameraId(), cameraManager.getOrientation(), videoWidth, videoHeight);
        }
    }

    @Override
    public void onPreviewError(int error) {
        frameListener.onPreviewError(error);
    }

    /**
     * 释放相机
     */
    public void closeCamera() {
        cameraManager.stopPreview();
    }

    public void attachCamera() {
        cameraManager.switchCamera(this);
    }

    public int getCameraId() {
        // Returns 0 when no controller exists.
        return (cameraManager == null) ? 0 : cameraManager.getCameraId();
    }

    /**
     * 获取录像片段数
     *
     * @return 录像片段数
     */
    public int getSegmentCount() {
        // These session getters and setters need initRecordSession to have created a session.
        return recordSession.getSegmentCount();
    }

    public int getTrackCount() {
        return recordSession.getTrackCount();
    }

    /**
     * 设置视频的标记信息
     *
     * @param flag 标记值
     */
    public void setSessionFlag(int flag) {
        recordSession.setFlag(flag);
    }

    /**
     * 获取录像缓存目录
     *
     * @return 录像缓存目录
     */
    public String getSessionPath() {
        return recordSession.getSessionPath();
    }

    /**
     * 获取已录像的片段数据信息
     *
     * @return 片段数据
     */
    public LinkedList<RecordSession.Segment> getSegments() {
        return recordSession.getSegments();
    }

    /**
     * 设置水印相关参数，方便用于录制
     *
     * @param overlayPath 水印图path
     * @param rect        显示区域
     * @param x           x 坐标
     * @param y           y 坐标
     * @param matrix      矩阵
     */
    public void setOverlay(String overlayPath, Rect rect, float x, float y, float[] matrix) {
        // Only stores the values and marks them dirty. The filter is rebuilt on the next
        // onDrawFrame, and startRecording passes the same values to the record manager.
        this.overlayPath = overlayPath;
        this.overlayRect = rect;
        this.overlayX = x;
        this.overlayMatrix = matrix;
        this.overlayY = y;
        this.overlayDirty = true;
    }

    /**
     * 释放不再使用的滤镜
     */
    public void markFilterRelease() {
        // The release itself happens on the GL thread in the next onDrawFrame, which clears this
        // bit.
        pendingFlags |= 1; // 第 0 位：释放叠加滤镜
    }

    /**
     * 创建滤镜
     */
    private void buildOverlayFilter() {
        // A null path leaves any existing filter in place; otherwise the old filter is released
        // before the new one is set up and initialized.
        if (overlayPath != null) {
            if (overlayFilter != null) {
                overlayFilter.release();
            }
            overlayFilter = new ConvertSurfaceCallback.WatermarkFilter(null, AppGlobals.getAppContext());
            overlayFilter.setVertexCoords(FilterConstants.FULL_RECTANGLE_COORDS);
            overlayFilter.setPosition(overlayX, overlayY, overlayMatrix);
            overlayFilter.setImagePath(overlayPath);
            overlayFilter.init();
        }

    }

    /**
     * 使用了FBO才生效
     */
    void createFramebuffer() {
        // Allocates an RGBA texture at the current surface size and attaches it as color
        // attachment 0 of a new framebuffer. It logs whether the framebuffer is complete, then
        // unbinds both so normal drawing targets the screen.
        offscreenTextureId = GlUtil.createTexture();
        // viewport is already set to surface size in onSurfaceChanged

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, offscreenTextureId);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, surfaceWidth, surfaceHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        framebufferId = framebuffers[0];
        //绑定离屏缓冲区
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);

        //将offscreenTextureId纹理和framebufferId绑定
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, offscreenTextureId, 0);

        // check my fbo setup is ok
        int result = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (result == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("MediaRecorderNative", "GL framebuffer is  complete");
        } else {
            Log.e("MediaRecorderNative", "GL framebuffer is not complete");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    }

    /**
     * Deletes both objects but leaves their ids unchanged. The ids start at 0, so the first call
     * from onSurfaceChanged passes 0, which GL ignores when deleting.
     */
    public void deleteFramebuffer() {
        int[] textures = new int[1];
        if (offscreenTextureId >= 0) {
            textures[0] = offscreenTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        int[] framebuffers = new int[1];
        if (framebufferId >= 0) {
            framebuffers[0] = framebufferId;
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        }


    }

    /**
     * RecordEventForwarder passes e_video_short for a too-short recording and e_encode_timeout for
     * any other failing result.
     */
    public interface RecordStatusListener {
        /**
         * 录像文件不可用
         */
        int e_video_short = 0;
        /**
         * 编码超时，录像停止
         */
        int e_encode_timeout = 1;

        /**
         * 录像已保存提示
         */
        void onRecordSaved();

        /**
         * 录像已停止提示
         */
        void onRecordStopped();

        /**
         * 录像自动停止提示
         *
         * @param reason 自动停止的原因
         */
        void onStopReason(int reason);
    }
}
