/*
 * Stores a non-null AudioBean through the shared AudioStore instance; null input is ignored.
 */
package com.dalneno.videopaper.audio;

import nordaria.store.AudioStore;

public class AudioSaver {

    public static void saveAudio(AudioBean audioBean) {
        if (audioBean != null) {
            AudioStore.getInstance().save(audioBean);
        }
    }

}
