/*
 * Declares the view side of the recorder screen: the calls that update preview size, recording
 * state, progress, tabs and panel visibility. It also holds the state and tab enums and the close
 * callback used to end the hosting activity.
 */
package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.opengl.GLSurfaceView;

public interface RecorderContract {

    enum RecorderState {
        init, recording, pause, end
    }

    enum RecorderTab {
        TAB_ALBUM, TAB_RECORD, TAB_OTHER     //album 相册， record 录制， other 添加
    }

    interface CloseListener {

        void onFinish();

    }

    @SuppressWarnings("unused")
    int REQUEST_TAKE_VIDEO = 0;

    @SuppressWarnings("unused")
    int REQUEST_GET_GALLER_IMAGE = 1;

    void setPreviewSize(int width, int height);

    void postToUiThread(Runnable task);

    void setRecordingState(boolean isRecording);

    void setTab(int tabIndex);

    /**
     * Receives the current progress together with the milliseconds still left before recording
     * ends.
     */
    void updateRecordProgress(int progress, int millsUntilFinished);

    void showMessageOnUi(String showFaceFind);

    void setRecordButtonVisible(boolean isVisible);

    void setPanelVisible(boolean visible);

    void saveAndNext();

    GLSurfaceView getGlSurfaceView();

    void closeRecorder();

    void takeVideo();

    void pickLocalVideo();

    void finishActivity();

    Context getHostContext();

    void setOtherToolVisible(boolean visible);

    void setState(RecorderState state);

    void setSwitchCameraVisible(boolean visible);

}
