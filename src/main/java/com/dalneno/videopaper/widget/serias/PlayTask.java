package com.dalneno.videopaper.widget.serias;

import com.dalneno.videopaper.base.VideopaperPrefs;

/**
 * Plays the requested page (its local file or stream) with the sound setting, as a page
 * selection does.
 */
final class PlayTask implements Runnable {
    final ViewGalleryPresenter presenter;
    final PlayRequest request;

    PlayTask(ViewGalleryPresenter presenter, PlayRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void run() {
        presenter.view.playVideo(request.position, request.path, VideopaperPrefs.getInstance().isSoundEnabled());
    }
}
