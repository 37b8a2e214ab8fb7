/*
 * Receives the converter's result on the thread that built the presenter and hides the progress
 * dialog. It then either opens the player with the presenter's source and output paths, or shows a
 * failure toast and reports an analytics event. Both branches close the edit page.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videomaker.R;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;

class CutResultHandler extends Handler {
    final VideoEditPresenter presenter;

    CutResultHandler(VideoEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {

        presenter.view.showProgress(false);

        // The presenter sends 0 for a normal finish and 2 otherwise; 1 is also treated as success
        // here.
        if (msg.what == 0 || msg.what == 1) {

            VideoPlayerActivity.launch(presenter.context, presenter.sourcePath, presenter.outputPath, "");
            presenter.view.closePage();
        } else {
            ToastUtils.showToastWithDuration(R.string.maker_cut_video_fail, Toast.LENGTH_LONG);
            AnalyticsReporter.onEvent(AppGlobals.getAppContext(), 25280013);
            presenter.view.closePage();
        }

        super.handleMessage(msg);
    }
}
