package com.dalneno.videopaper.publish.activity;

/**
 * What DownloadReceiver reads: while a preview shows, isVisible is set and previewId names the
 * download it plays, so the "ready to publish" dialog is not shown over it. Nothing opens a
 * preview now, so isVisible stays false.
 */
public class PublishPreviewActivity {
    public static boolean isVisible = false;
    public static String previewId = "";
}
