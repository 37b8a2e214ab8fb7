package com.dalneno.videopaper.publish.presenter;

/**
 * The screen a VideoCropPresenter reports to while it crops a video.
 */
public interface PublishCropView {
    void setLoading(boolean loading);

    void onCropSuccess();

    void showError(int messageResId);
}
