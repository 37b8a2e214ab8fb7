/*
 * Callbacks for holder binding, audio selection and removal, playback progress, and play start and
 * stop.
 */
package com.dalneno.videopaper.audio;

public interface AudioEventListener {
    void onHolderBound(AudioListViewHolder holder);

    void onAudioSelected(AudioBean bean);

    void onAudioRemoved(AudioBean bean);

    void onProgress(Integer progress, Integer max);

    void onPlayStart();

    void onPlayStop();
}
