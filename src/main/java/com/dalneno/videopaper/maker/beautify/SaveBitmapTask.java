/*
 * Writes a bitmap into the data source's cover folder, then posts an OpenSavedVideoTask to the
 * presenter's result handler, so the follow-up view work runs on that handler's thread.
 */
package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;

import nordaria.common.FileUtil;

class SaveBitmapTask implements Runnable {

    final BeautifyPresenter owner;

    /**
     * 将要保存的图片
     */
    final Bitmap bitmap;

    final String videoPath;

    final String coverName;

    SaveBitmapTask(final BeautifyPresenter owner, final Bitmap bitmap, final String videoPath, final String coverName) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
        this.videoPath = videoPath;
        this.coverName = coverName;
    }

    @Override
    public void run() {
        final String bitmapFolder = owner.dataSource.getCoverDir();
        // The file is named after the current time in milliseconds with a .jpg suffix, e.g.
        // 1234.jpg.
        final String bitmapName = System.currentTimeMillis() + ".jpg";

        FileUtil.saveBitmap(bitmapFolder, bitmapName, bitmap);

        owner.resultHandler.post(new OpenSavedVideoTask(this, bitmapFolder, bitmapName));
    }
}
