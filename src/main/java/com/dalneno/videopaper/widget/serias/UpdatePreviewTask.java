/*
 * Runnable that shows one gallery entry in the presenter's view: first its state, then a preview
 * of its path.
 */
package com.dalneno.videopaper.widget.serias;

import com.dalneno.videopaper.base.VideopaperPrefs;

/**
 * 预览设置
 */
class UpdatePreviewTask implements Runnable {

    final ViewGalleryPresenter presenter;
    final GalleryData.GalleryEntry entry;

    UpdatePreviewTask(ViewGalleryPresenter presenter, GalleryData.GalleryEntry entry) {
        this.presenter = presenter;
        this.entry = entry;
    }

    @Override
    public void run() {
        presenter.view.setState(this.entry.state);
        // Uses the presenter's selectedIndex as read at run time, not entry.index.
        presenter.view.showPreview(presenter.selectedIndex, this.entry.path, VideopaperPrefs.getInstance().isLibEnabled());
    }
}
