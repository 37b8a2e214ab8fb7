package com.dalneno.videopaper.widget.serias;

import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;

import java.io.File;

/**
 * Installs a finished download on a background thread: the video counts as installed once its
 * file is in the download folder and not empty. The outcome goes back to the presenter on its
 * handler (installed, or failed like a broken download).
 */
final class InstallTask implements Runnable {
    final ViewGalleryPresenter presenter;
    final VideoItem item;
    final String identification;

    InstallTask(ViewGalleryPresenter presenter, VideoItem item, String identification) {
        this.presenter = presenter;
        this.item = item;
        this.identification = identification;
    }

    @Override
    public void run() {
        File file = new File(DownloadPathUtils.getLocalVideoPath(item.id, item.url));
        final boolean installed = file.isFile() && file.length() > 0;
        presenter.handler.post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    presenter.onInstallSuccess(identification);
                } else {
                    presenter.onDownloadFailed(identification);
                }
            }
        });
    }
}
