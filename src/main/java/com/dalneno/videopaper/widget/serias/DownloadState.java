package com.dalneno.videopaper.widget.serias;

/**
 * Download and apply state of one video of the fullscreen series gallery. A failed download goes
 * back to IDLE (download button again); an installed video is ready to be set as wallpaper
 * (DOWNLOAD_COMPLETED). A file found already downloaded starts as DOWNLOADED and is installed when
 * its page is first selected.
 */
final class DownloadState {
    static final int IDLE = 0;
    static final int DOWNLOADING = 1;
    static final int DOWNLOADED = 2;
    static final int INSTALLING = 3;
    static final int DOWNLOAD_COMPLETED = 4;
    static final int WALLPAPER_APPLIED = 5;
    static final int WALLPAPER_UNAPPLIED = 6;

    static final int INSTALLED = DOWNLOAD_COMPLETED;
    static final int FAILED = IDLE;

    private DownloadState() {
    }
}
