package com.dalneno.videopaper.maker.recorder;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.dalneno.videopaper.maker.videolib.RecordParam;

import java.util.ArrayList;

/** What the recording controller tells and asks of the recorder view. */
public interface RecorderUiCallback {
    GLSurfaceView getGLSurfaceView();

    Context getActivityContext();

    void runOnUi(Runnable runnable);

    void onPreviewSizeChanged(int width, int height);

    void setState(RecorderViewContract.State state);

    /** progress in percent of the longest recording; time in ms. */
    void updateProgress(int progress, int time);

    /** The segments' ends as fractions of the longest recording. */
    void updateSections(ArrayList<Float> list, int currentTime);

    void onSectionRemoved();

    void selectLastSection();

    void setNextButtonVisibility(int visibility);

    void setDeleteButtonVisibility(int visibility);

    /** type 1: joining the segments; otherwise: closing one segment. */
    void showEncodingDialog(boolean visible, int type);

    void showToast(String text);

    void showToastRes(int resId);

    void setGuideVisible(boolean visible);

    void startSystemCapture();

    void openLocalVideos();

    RecordParam.FaceParam getFaceParam();

    void onFinish();
}
