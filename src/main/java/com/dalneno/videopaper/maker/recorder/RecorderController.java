package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.content.Intent;

import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.maker.videolib.RecordTask;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;

/** What the recorder screen asks of the recording: actions, state and lifecycle. */
public interface RecorderController {

    enum Action {
        /** Opens a new segment; the first one also starts the session. */
        PREPARE_RECORD,
        RESUME_RECORD,
        PAUSE_RECORD,
        /** Removes the last segment. */
        DEL_RECORD,
        /** Removes every segment and starts over. */
        RESET_RECORD,
        /** Stops and throws the recording away. */
        STOP_RECORD_NO_SAVE,
        /** Joins the segments and opens the player. */
        SAVE_AND_NEXT,
        SWITCH_CAMERA
    }

    enum Lifecycle {
        onCreate, onAttachedToWindow, onResume, onPause, onStop, onDestroy
    }

    MediaRecorderConfig createConfig(Context context);

    void perform(Action action);

    void onLifecycle(Lifecycle lifecycle);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void applyPendingRequest(RecordTask.Request request);

    void setDefaultCameraId(int id);

    void setRecordParam(RecordParam param);

    RecordParam getRecordParam();

    void selectTemplate(TemplateBean template);

    /** The camera and the GL preview are up. */
    boolean isInitialized();

    /** A segment is being recorded right now. */
    boolean isRecording();

    /** At least one segment was started in this session. */
    boolean isRecordStarted();

    boolean isPaused();

    /** The segments add up to the longest recording allowed. */
    boolean isMaxDuration();

    int getSegmentCount();

    void release();
}
