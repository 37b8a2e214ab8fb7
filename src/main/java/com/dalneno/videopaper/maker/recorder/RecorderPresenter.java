/*
 * Defines the presenter behind the recorder view. It builds recorder configs, exposes the beauty
 * and preview processors, and takes tab selection and a camera ID. Lifecycle events and user
 * actions arrive as enum values rather than as separate methods.
 */
package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.content.Intent;

import com.dalneno.videopaper.maker.videolib.BeautyProcessor;
import com.dalneno.videopaper.maker.videolib.processor.PreviewProcessor;
import com.dalneno.videopaper.maker.videolib.model.MediaRecorderConfig;

public interface RecorderPresenter {

    MediaRecorderConfig createRecorderConfig(Context context);

    void selectTab(int tab);

    BeautyProcessor getRecordSource();

    void dispatchLifecycle(LifecycleEvent event);

    void performAction(RecorderAction action);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    PreviewProcessor getRecordOptions();

    /**
     * 设置打开相机的ID
     * @param openCameraId 相机ID
     */
    void setOpenCameraId(int openCameraId);

    enum LifecycleEvent {
        onCreate,
        onResume,
        onPause,
        onStop,
        onDestroy,
        onAttachedToWindow
    }

    /**
     * User commands routed through performAction, covering recording control, navigation and
     * camera switching.
     */
    enum RecorderAction {
        START_RECORD,
        STOP_RECORD,
        DEL_ONE,
        SAVE_AND_NEXT,
        GO_BACK,
        SWITCH_CAMERA,
        GO_ALBUM,
        GO_OTHER
    }

}
