/*
 * Maps record results from the manager to the renderer's status listener. No error becomes a saved
 * notice, and a too-short time becomes the short-video stop reason. Any other code becomes the
 * encode-timeout reason, so the listener must be set before a result arrives.
 */
package com.dalneno.videopaper.maker.videolib;

import com.dalneno.videopaper.maker.videolib.a.EncodeTask;

class RecordEventForwarder implements RecordManager.RecordResultListener {
    final VideoRecordRenderer renderer;
    RecordEventForwarder(VideoRecordRenderer renderer) { this.renderer = renderer; }
    @Override public void onRecordResult(EncodeTask encodeTask, int result) {
        if (result == RecordManager.RecordResultListener.E_NO_ERROR) {
            renderer.statusListener.onRecordSaved();
        } else {
            if (result == RecordManager.RecordResultListener.E_TIME_IS_SHORT) {
                renderer.statusListener.onStopReason(VideoRecordRenderer.RecordStatusListener.e_video_short);
            } else {
                renderer.statusListener.onStopReason(VideoRecordRenderer.RecordStatusListener.e_encode_timeout);
            }
        }
    }
}
