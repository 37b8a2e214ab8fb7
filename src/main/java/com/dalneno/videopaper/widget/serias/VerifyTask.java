/*
 * Checks one item with DownloadPaths.verify, then posts the result through AppGlobals as an
 * ApplyOrResetTask that applies or resets the item.
 */
package com.dalneno.videopaper.widget.serias;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.VideoInfo;

/**
 * 文件合法性校验
 */

class VerifyTask implements Runnable {

    final ViewGalleryPresenter presenter;
    final VideoInfo item;
    final String identifier;

    VerifyTask(ViewGalleryPresenter presenter, VideoInfo item, String identifier) {
        this.presenter = presenter;
        this.item = item;
        this.identifier = identifier;
    }

    @Override
    public void run() {
        boolean verified = DownloadPaths.verify(this.item);
        // Passing this lets the follow-up task reach presenter and identifier.
        AppGlobals.post(new ApplyOrResetTask(this, verified));
    }
}
