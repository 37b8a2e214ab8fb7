package com.dalneno.videopaper.maker.recorder;

import com.dalneno.videopaper.maker.videolib.RecordParam;

/** The recorder view as its activity drives it. */
public interface RecorderViewContract extends RecorderLifecycle {

    /** The controls shown: ready, recording, paused, emptied, and back from the player. */
    enum State {
        init, resume, pause, reset, restore
    }

    interface OnExitListener {
        void onExit();
    }

    void setRecordParam(RecordParam params);

    void setState(State state);

    void setRecordButtonVisible(boolean visible);

    void setCameraSwitchVisible(boolean visible);

    void setUploadButtonVisible(boolean visible);

    void setGoBackVisible(boolean visible);

    void onUpload();

    void saveAndNext();
}
