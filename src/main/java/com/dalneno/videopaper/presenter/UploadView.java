package com.dalneno.videopaper.presenter;

/**
 * The publish screen as the upload presenter drives it. Called on the main thread.
 */
public interface UploadView {
    /** The upload is being prepared (the user's rights are checked). */
    void onUploadPrepare();

    void onUploadStart();

    void onCompressProgress(int progress, int max);

    void onUploadProgress(int progress, int max);

    /** The video was handed to the upload queue. */
    void onUploadSuccess();

    /** The server refused the upload. */
    void onUploadFailed(int errorCode);

    /** The upload could not start here; errorType says why (see UploadPresenter.ERROR_). */
    void onUploadError(int errorType);

    /** Whether the user is muted (may not publish). */
    void onBanStatus(boolean ban);
}
