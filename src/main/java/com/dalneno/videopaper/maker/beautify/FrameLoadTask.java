/*
 * Loads one frame at frameTime off the main thread and posts it as a what 1 message to the
 * presenter's ResultHandler. The frame may be null, and the handler then only clears loading.
 */
package com.dalneno.videopaper.maker.beautify;

import android.graphics.Bitmap;
import android.os.Message;

class FrameLoadTask implements Runnable{

    final BeautifyPresenter owner;
    final long frameTime;

    FrameLoadTask(BeautifyPresenter owner, long frameTime){
        this.owner = owner;
        this.frameTime = frameTime;
    }

    @Override
    public void run() {

        Bitmap frame = owner.dataSource.getFrameAt(frameTime);
        Message msg = Message.obtain();
        msg.obj = frame;
        msg.what = 1;
        owner.resultHandler.sendMessage(msg);

    }
}
