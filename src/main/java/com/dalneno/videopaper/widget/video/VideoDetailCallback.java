package com.dalneno.videopaper.widget.video;

/** What a VideoDetailView asks of the screen that holds it. */
public interface VideoDetailCallback {
    void handleBack();

    void onOpenPersonalCenter();

    void onDownloadSuccess();
}
