/*
 * Runnable that deletes the temporary share-image directory when run, first checking that it
 * exists so a missing directory is skipped.
 */
package com.dalneno.videopaper.widget.video;

import java.io.File;

import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.util.FileHelper;

class ClearShareCacheTask implements Runnable {

    final VideoDetailView detailView;

    ClearShareCacheTask(VideoDetailView detailView) {

        this.detailView = detailView;
    }

    @Override
    public void run() {

        if (new File(AppPaths.SOURCE_TEMP_SHARE_IMG_DIR).exists()) {
            FileHelper.deleteDir(AppPaths.SOURCE_TEMP_SHARE_IMG_DIR);
        }
    }
}
