/*
 * A message whose what matches the manager's timeout code reports an encode timeout to the result
 * listener, if one is set. Every handled message clears the manager's recording flag.
 */
package com.dalneno.videopaper.maker.videolib;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final RecordManager owner;
    TimeoutHandler(RecordManager owner) { this.owner = owner; }
    @Override public void handleMessage(Message msg) {
        if (msg.what == owner.timeoutWhat) {
            if (owner.resultListener != null) {
                owner.resultListener.onRecordResult(null, RecordManager.RecordResultListener.E_ENCODE_TIMEOUT);
            }
        }
        owner.recording = false;
        super.handleMessage(msg);
    }
}
