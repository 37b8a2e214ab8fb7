/*
 * Records the segments of one session from the camera, drawing the camera's preview through GL on
 * the view's GLSurfaceView. The camera opens only while the screen is resumed and a SurfaceTexture
 * exists. onSurfaceCreated makes the texture on the GL thread and hands it to the UI thread, which
 * reopens the camera on it. recorder is non-null exactly while a segment runs, during which the
 * camera is unlocked to it. Finished segments build up in two parallel lists of paths and lengths.
 * progressTask reports progress on the main thread and pauses the recording at the maximum length.
 */
package com.dalneno.videopaper.maker.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.RecordTask;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;

import nordaria.common.TaskExecutor;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The recorder screen's recording over android.hardware.Camera: the preview is drawn on the
 * view's GLSurfaceView, each segment is recorded by a MediaRecorder from the camera into the
 * temp video dir, and SAVE_AND_NEXT joins the segments with MediaMuxer and opens the player.
 * When the camera cannot be opened the view shows why and closes.
 */
public class RecorderControllerImpl implements RecorderController, GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    /** Request codes of the view: the system camera app and the local video list. */
    static final int REQUEST_SYSTEM_CAPTURE = 0;
    static final int REQUEST_LOCAL_VIDEO = 1;
    /**
     * Answered by the music list, whose begin and end times onActivityResult turns from seconds
     * into ms.
     */
    static final int REQUEST_MUSIC = 2;

    /**
     * Passes the quad's corners through unchanged and maps each texture coordinate through
     * uTexMatrix. onDrawFrame fills uTexMatrix every frame from the SurfaceTexture.
     */
    static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * Camera frames arrive as an external OES texture, which can only be sampled through
     * samplerExternalOES and this extension.
     */
    static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    final Context context;
    final RecorderUiCallback ui;
    final RecorderConfigSource configSource = new RecorderConfigProvider();
    /**
     * Bound to the main looper, so progressTask runs on the UI thread, the same thread that
     * changes recorder.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by createConfig. While it is null, the maximum length is 15000 ms, the preview size aims
     * at 720 and no frame rate or bit rate is set.
     */
    MediaRecorderConfig config;
    RecordParam recordParam;
    /** 0 the back camera, 1 the front one. */
    int cameraId = 0;

    /**
     * Non-null from a successful openCamera until closeCamera; isInitialized reports exactly this.
     */
    Camera camera;
    Camera.Size previewSize;
    /**
     * Non-null only between a successful startSegment and stopSegment; isRecording and
     * getRecordedTime depend on it.
     */
    MediaRecorder recorder;
    GLSurfaceView glView;
    SurfaceTexture surfaceTexture;
    /**
     * The GL texture the SurfaceTexture feeds; written in onSurfaceCreated and read in
     * onDrawFrame, both on the GL thread.
     */
    int textureId;
    int program;
    final float[] texMatrix = new float[16];
    FloatBuffer vertexBuffer;
    FloatBuffer texBuffer;

    /**
     * Keeps openCamera from running while the screen is paused, even when a posted reopen arrives
     * late.
     */
    boolean resumed;
    boolean recordStarted;
    /**
     * PREPARE_RECORD sets this to true without recording, so the next RESUME_RECORD is what opens
     * the first segment.
     */
    boolean paused;
    /** The finished segments and their lengths in ms. */
    final ArrayList<String> segments = new ArrayList<>();
    /**
     * Kept at the same size as segments, one length in ms per path; DEL_RECORD and stopSegment
     * change both lists together.
     */
    final ArrayList<Long> durations = new ArrayList<>();
    String currentSegment;
    /**
     * SystemClock.elapsedRealtime() at the segment's start, in ms; it is not affected by changes
     * to the wall clock.
     */
    long segmentStart;

    /**
     * Example: with a maximum of 15000 ms and 7500 ms recorded, it reports 50 and 7500, then runs
     * again 100 ms later. It stops rescheduling itself once recording ends or the maximum is
     * reached.
     */
    final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isRecording()) {
                return;
            }
            long total = getRecordedTime();
            ui.updateProgress((int) (total * 100 / getMaxDuration()), (int) total);
            if (total >= getMaxDuration()) {
                // Pausing goes through stopSegment, which removes any pending run of this task.
                perform(Action.PAUSE_RECORD);
                ui.showToastRes(R.string.maker_record_arrive_max);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public RecorderControllerImpl(Context context, RecorderUiCallback ui) {
        this.context = context;
        this.ui = ui;
    }

    @Override
    public MediaRecorderConfig createConfig(Context context) {
        // Stored because getMaxDuration, choosePreviewSize and startSegment all read it later.
        config = configSource.createRecorderConfig(context);
        return config;
    }

    @Override
    public void perform(Action action) {
        switch (action) {
            case PREPARE_RECORD:
                recordStarted = true;
                paused = true;
                break;
            case RESUME_RECORD:
                // The segment is started only while paused and under the maximum. State changes to
                // resume only when startSegment succeeds, so a failed start leaves the controller
                // paused.
                if (paused && !isMaxDuration() && startSegment()) {
                    paused = false;
                    ui.setState(RecorderViewContract.State.resume);
                }
                break;
            case PAUSE_RECORD:
                if (!paused) {
                    paused = true;
                    stopSegment();
                    ui.setState(RecorderViewContract.State.pause);
                }
                break;
            case DEL_RECORD:
                // The last path and length are removed together, and the file is deleted. When no
                // segment remains, the session returns to its reset state.
                if (!segments.isEmpty()) {
                    new File(segments.remove(segments.size() - 1)).delete();
                    durations.remove(durations.size() - 1);
                    ui.onSectionRemoved();
                    updateSections();
                    if (segments.isEmpty()) {
                        reset();
                    }
                }
                break;
            case RESET_RECORD:
                // The running segment is stopped first, so its file joins the list and is deleted
                // along with the others.
                stopSegment();
                deleteSegments();
                reset();
                break;
            case STOP_RECORD_NO_SAVE:
                // Clears the segments like RESET_RECORD but does not tell the UI about any state
                // change.
                stopSegment();
                deleteSegments();
                recordStarted = false;
                paused = false;
                break;
            case SAVE_AND_NEXT:
                // A running segment is closed first, so its file is part of what is saved.
                if (!paused) {
                    paused = true;
                    stopSegment();
                    ui.setState(RecorderViewContract.State.pause);
                }
                saveAndOpenPlayer();
                break;
            case SWITCH_CAMERA:
                // Skipped while a segment runs, because the recorder holds the unlocked camera.
                // The id toggles between 0 and 1.
                if (!isRecording()) {
                    cameraId = cameraId == 0 ? 1 : 0;
                    closeCamera();
                    openCamera();
                }
                break;
        }
    }

    @Override
    public void onLifecycle(Lifecycle lifecycle) {
        switch (lifecycle) {
            case onCreate:
                // Render-when-dirty means a frame is drawn only when onFrameAvailable asks for
                // one.
                glView = ui.getGLSurfaceView();
                glView.setEGLContextClientVersion(2);
                glView.setRenderer(this);
                glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                break;
            case onResume:
                // With no SurfaceTexture yet, the camera opens later, from onSurfaceCreated,
                // instead of here.
                resumed = true;
                if (glView != null) {
                    glView.onResume();
                }
                if (surfaceTexture != null) {
                    openCamera();
                }
                break;
            case onPause:
                // resumed is cleared first so a late reopen does nothing. The recording is paused
                // before closeCamera, because the recorder is using the camera.
                resumed = false;
                if (isRecording()) {
                    perform(Action.PAUSE_RECORD);
                }
                closeCamera();
                if (glView != null) {
                    glView.onPause();
                }
                break;
            case onDestroy:
                release();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SYSTEM_CAPTURE || requestCode == REQUEST_LOCAL_VIDEO) {
            Uri uri = data.getData();
            // Prefers the result's data URI as text and falls back to the "video_uri" extra.
            String path = uri == null ? data.getStringExtra("video_uri") : uri.toString();
            if (path != null) {
                openPlayer(path);
            }
        } else if (requestCode == REQUEST_MUSIC) {
            // Example: BeginTime 5 and EndTime 20 are stored as 5000 and 20000.
            if (recordParam == null) {
                recordParam = new RecordParam();
            }
            // The music list hands the trim range in seconds.
            recordParam.setMusic(data.getIntExtra("AudioId", 0), data.getStringExtra("AudioName"),
                    data.getStringExtra("AudioPath"), data.getIntExtra("BeginTime", 0) * 1000,
                    data.getIntExtra("EndTime", 0) * 1000);
        }
    }

    @Override
    public void applyPendingRequest(RecordTask.Request request) {
        setDefaultCameraId(request.cameraId);
        if (request.recordParam != null) {
            setRecordParam(request.recordParam);
        }
    }

    @Override
    public void setDefaultCameraId(int id) {
        // The camera is reopened only if it is already open; otherwise the next openCamera uses
        // the new id. Changes are refused while recording.
        if (id != cameraId && !isRecording()) {
            cameraId = id;
            if (camera != null) {
                closeCamera();
                openCamera();
            }
        }
    }

    @Override
    public void setRecordParam(RecordParam param) {
        recordParam = param;
    }

    @Override
    public RecordParam getRecordParam() {
        return recordParam;
    }

    /** Kept in the record parameters that go to the player and back, so the panel marks it again. */
    @Override
    public void selectTemplate(TemplateBean template) {
        if (recordParam == null) {
            recordParam = new RecordParam();
        }
        // A null template or the original one is stored as 0; any other template is stored by its
        // resId.
        recordParam.templateId = template == null || template.isOriginal ? 0 : template.resId;
    }

    @Override
    public boolean isInitialized() {
        return camera != null;
    }

    @Override
    public boolean isRecording() {
        return recorder != null;
    }

    @Override
    public boolean isRecordStarted() {
        return recordStarted;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isMaxDuration() {
        return getRecordedTime() >= getMaxDuration();
    }

    @Override
    public int getSegmentCount() {
        return segments.size();
    }

    @Override
    public void release() {
        // The progress task is removed first, then the segment is stopped, which needs the camera
        // to lock it again, and only then is the camera closed.
        handler.removeCallbacks(progressTask);
        stopSegment();
        closeCamera();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    long getMaxDuration() {
        // Falls back to 15000 ms when config is missing or gives a value that is not positive.
        return config != null && config.getMaxDuration() > 0 ? config.getMaxDuration() : 15000;
    }

    /** The finished segments plus the one being recorded, in ms. */
    long getRecordedTime() {
        // Example: finished lengths of 3000 and 2000 plus a segment running for 1500 ms give 6500.
        long total = 0;
        for (Long d : durations) {
            total += d;
        }
        if (isRecording()) {
            total += SystemClock.elapsedRealtime() - segmentStart;
        }
        return total;
    }

    void openCamera() {
        // Returns early when the camera is already open or the screen is not resumed.
        if (camera != null || !resumed) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // A null camera is treated like any other failure in the catch below.
            if (camera == null) {
                throw new RuntimeException("no camera " + cameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The front camera's preview is mirrored, so its sensor angle is reversed. For
            // example, 270 becomes (360 - 270) % 360 = 90; the back camera uses the sensor angle
            // as it is.
            camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - info.orientation % 360) % 360 : info.orientation);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // On any failure, the partly opened camera is released, the user is told, and the
            // screen is closed.
            closeCamera();
            ui.showToastRes(R.string.maker_camera_open_failed);
            ui.onFinish();
            return;
        }
        // The preview fills the view's width; the camera's sizes are landscape.
        int viewWidth = glView.getWidth() > 0 ? glView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        ui.onPreviewSizeChanged(viewWidth, viewWidth * previewSize.width / previewSize.height);
    }

    /** The supported size whose short side is nearest the configured one. */
    Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // Example: wanting 720 from 1920x1080 and 1280x720 picks 1280x720. On a tie the earlier
        // size stays, and an empty list throws inside openCamera's try.
        int wanted = config != null ? config.getPreviewWidth() : 720;
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.height - wanted) < Math.abs(best.height - wanted)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The sensor angle, given to MediaRecorder as the file's orientation hint.
     */
    int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    void closeCamera() {
        if (camera != null) {
            // A failed stopPreview is logged, and the camera is still released.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            camera.release();
            camera = null;
        }
    }

    boolean startSegment() {
        // No camera means nothing to record from; the user is asked to wait and no state changes.
        if (camera == null) {
            ui.showToastRes(R.string.maker_record_initing);
            return false;
        }
        File dir = new File(configSource.getTempVideoDir());
        dir.mkdirs();
        // The current time in the name gives each segment its own file.
        String path = new File(dir, "segment_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        MediaRecorder mr = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it. The setters follow
            // MediaRecorder's required order: sources, then format, then encoders and settings,
            // then prepare, then start.
            camera.unlock();
            mr.setCamera(camera);
            mr.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mr.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mr.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mr.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mr.setVideoSize(previewSize.width, previewSize.height);
            if (config != null) {
                mr.setVideoFrameRate(config.getFrameRate());
                mr.setVideoEncodingBitRate(config.getBitRate());
            }
            mr.setOrientationHint(getOrientation());
            mr.setOutputFile(path);
            mr.prepare();
            mr.start();
        } catch (Exception e) {
            ErrorLogger.log(e);
            // On failure, the recorder is released, the camera is locked back for this process,
            // and the partial file is removed.
            mr.release();
            camera.lock();
            new File(path).delete();
            ui.showToastRes(R.string.maker_camera_open_failed);
            return false;
        }
        // State is set only after start succeeds, so isRecording never reports a recorder that
        // failed to start.
        recorder = mr;
        currentSegment = path;
        segmentStart = SystemClock.elapsedRealtime();
        handler.post(progressTask);
        return true;
    }

    /** Closes the segment being recorded; one too short to hold a frame is dropped. */
    void stopSegment() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(progressTask);
        // The length is measured before stop(), so the time stop() takes is not counted.
        long length = SystemClock.elapsedRealtime() - segmentStart;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded; such a
            // segment's file is deleted and it is not added.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
            new File(currentSegment).delete();
        }
        recorder.release();
        recorder = null;
        // Takes the camera back from the recorder so the preview and the next segment can use it.
        if (camera != null) {
            camera.lock();
        }
        if (saved) {
            segments.add(currentSegment);
            durations.add(length);
        }
        updateSections();
        // Next and delete are shown only while at least one segment exists.
        ui.setNextButtonVisibility(segments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        ui.setDeleteButtonVisibility(segments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Example: lengths 3000 and 4500 with a 15000 ms maximum give section ends 0.2 and 0.5 and a
     * progress of 50.
     */
    void updateSections() {
        ArrayList<Float> ends = new ArrayList<>();
        long end = 0;
        for (Long d : durations) {
            end += d;
            ends.add(end / (float) getMaxDuration());
        }
        ui.updateSections(ends, (int) (end * 100 / getMaxDuration()));
        ui.updateProgress((int) (end * 100 / getMaxDuration()), (int) end);
    }

    void deleteSegments() {
        for (String path : segments) {
            new File(path).delete();
        }
        // Both lists are cleared together so they stay the same size.
        segments.clear();
        durations.clear();
    }

    void reset() {
        recordStarted = false;
        paused = false;
        ui.setState(RecorderViewContract.State.reset);
    }

    void saveAndOpenPlayer() {
        if (segments.isEmpty()) {
            return;
        }
        // A copy goes to the background task, so later changes to segments on the UI thread do not
        // reach it.
        final ArrayList<String> parts = new ArrayList<>(segments);
        ui.showEncodingDialog(true, 1);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A single segment is opened as it is, without joining; several are joined into a
                // new file in the temp dir.
                final String output = parts.size() == 1 ? parts.get(0)
                        : new File(configSource.getTempVideoDir(), "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
                boolean ok = parts.size() == 1 || joinSegments(parts, output);
                ui.showEncodingDialog(false, 1);
                if (ok) {
                    // The player is started on the UI thread, and only after a successful join.
                    ui.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            openPlayer(output);
                        }
                    });
                } else {
                    ui.showToastRes(R.string.diy_make_failure);
                }
            }
        });
    }

    void openPlayer(String path) {
        RecordParam param = recordParam;
        // launchType is set before the player starts. The music path and range come from
        // recordParam, or null and 0 when there is none.
        VideoLibConfig.launchType = 1;
        VideoPlayerActivity.launchFromRecord(ui.getActivityContext(), path, path, null, cameraId,
                param == null ? null : param.audioPath, param == null ? 0 : param.audioStart,
                param == null ? 0 : param.audioEnd, param, false);
    }

    /** Copies the tracks of each segment one after another into output. */
    static boolean joinSegments(List<String> parts, String output) {
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoTrack = -1;
            int audioTrack = -1;
            long offset = 0;
            // One 2 MB buffer is reused for every sample, so a sample larger than that makes
            // readSampleData throw and the join fail.
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int p = 0; p < parts.size(); p++) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                extractor.setDataSource(parts.get(p));
                int[] trackMap = new int[extractor.getTrackCount()];
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (p == 0 && mime.startsWith("video/")) {
                        videoTrack = muxer.addTrack(format);
                        // The orientation hint must be set before muxer.start, so it is taken from
                        // the first segment's video format.
                        muxer.setOrientationHint(format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0);
                    } else if (p == 0 && mime.startsWith("audio/")) {
                        audioTrack = muxer.addTrack(format);
                    }
                    // Any track that is not video is mapped to the audio track.
                    trackMap[i] = mime.startsWith("video/") ? videoTrack : audioTrack;
                    extractor.selectTrack(i);
                }
                if (p == 0) {
                    // addTrack is not allowed after start, so the muxer starts only once the first
                    // segment's tracks exist.
                    muxer.start();
                }
                long last = 0;
                while (true) {
                    // A negative size marks the end of this segment's samples.
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    int track = trackMap[extractor.getSampleTrackIndex()];
                    if (track >= 0) {
                        info.set(0, size, offset + extractor.getSampleTime(), extractor.getSampleFlags());
                        muxer.writeSampleData(track, buffer, info);
                        last = Math.max(last, extractor.getSampleTime());
                    }
                    extractor.advance();
                }
                // The next segment starts one frame (about 1/30 s) after this one's last sample.
                offset += last + 33000;
                } finally {
                    // Each segment's extractor is released even when reading it fails.
                    extractor.release();
                }
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    // GLSurfaceView.Renderer, on the GL thread

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Makes the external texture that the camera frames are streamed into, with linear
        // filtering and clamped edges.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = createProgram();
        // A full-screen quad drawn as a triangle strip: bottom-left, bottom-right, top-left,
        // top-right, with texture corners in the same order.
        vertexBuffer = toBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        texBuffer = toBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

        // The texture is made here, where the GL context is current. The swap happens on the UI
        // thread, where the camera is handled, and there the old texture is released and the
        // camera is reopened onto the new one.
        final SurfaceTexture st = new SurfaceTexture(textureId);
        st.setOnFrameAvailableListener(this);
        ui.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                surfaceTexture = st;
                closeCamera();
                openCamera();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the surface size, so the quad covers the whole view.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A local copy, because the UI thread can replace or release the field while a frame is
        // being drawn.
        SurfaceTexture st = surfaceTexture;
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (st == null || program == 0) {
            return;
        }
        try {
            // Latches the newest camera frame into textureId; this has to run on the thread that
            // owns the GL context.
            st.updateTexImage();
        } catch (Exception e) {
            // released on the UI thread meanwhile
            return;
        }
        // The matrix belongs to the frame just latched, so it is read after updateTexImage.
        st.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Can arrive on any thread; requestRender may be called from any thread and wakes the
        // render-when-dirty loop.
        if (glView != null) {
            glView.requestRender();
        }
    }

    /**
     * Compiles both shaders and links them into one program. If glCreateProgram returns 0,
     * onDrawFrame only clears the screen.
     */
    static int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        return program;
    }

    static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    static FloatBuffer toBuffer(float[] values) {
        // glVertexAttribPointer needs a direct buffer in native byte order, and the position is
        // reset to 0 so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
