/*
 * Background runnable that submits a withdrawal with argument 1 and the given keyword. It then
 * always posts a PutForwardSubmitUiTask with the result, even a null one, so the UI task can reset
 * the loading view.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.data.VideoRepository;
import com.dalneno.videopaper.data.PutForwardInfo;

class PutForwardSubmitTask implements Runnable {
    final PutForwardActivity activity;
    final String keyword;

    PutForwardSubmitTask(PutForwardActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        PutForwardInfo info = VideoRepository.putForward(1, keyword);
        AppGlobals.post(new PutForwardSubmitUiTask(this, info));
    }

}
