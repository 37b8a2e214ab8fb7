/*
 * Background runnable that fetches withdrawal info from VideoRepository with argument 1 and hands
 * any result to a PutForwardLoadUiTask through AppGlobals.post.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.data.PutForwardInfo;

class PutForwardLoadTask implements Runnable {
    final PutForwardActivity activity;

    PutForwardLoadTask(PutForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PutForwardInfo info = VideoRepository.getPutForwardInfo(1);
        // A null result posts nothing, so the screen keeps whatever state it had before loading.
        if (info != null) {
            AppGlobals.post(new PutForwardLoadUiTask(this, info));
        }
    }
}
