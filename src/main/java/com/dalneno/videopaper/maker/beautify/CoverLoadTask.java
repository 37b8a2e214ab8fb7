package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;
import android.os.Message;

/** Reads the video's cover frame off the UI thread and hands it over as preview (message 1). */
class CoverLoadTask implements Runnable {
    final BeautifyPresenter owner;

    CoverLoadTask(BeautifyPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Bitmap cover = owner.dataSource.getCoverFrame();
        Message msg = Message.obtain();
        msg.obj = cover;
        msg.what = 1;
        owner.resultHandler.sendMessage(msg);
    }
}
