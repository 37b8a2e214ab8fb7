/*
 * Adapts the recorder's close callback to an activity, so that onFinish finishes the wrapped
 * RecorderActivity.
 */
package com.dalneno.videopaper.maker.recorder;

class ActivityCloser implements RecorderContract.CloseListener {
    final RecorderActivity activity;
    ActivityCloser(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
